/* Stand-in for the ActiveAndroid ORM (no reachable registry serves it): the app's base Application.
 * The subclass initializes and disposes the database itself. */
package com.activeandroid.app;

/**
 * Unlike ActiveAndroid's Application, which initializes the ORM in onCreate and disposes it in
 * onTerminate, this adds nothing.
 */
public class Application extends android.app.Application {
}
