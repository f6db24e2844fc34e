/*
 * App-wide string constants: a comma-separated list of default tip keys and a Base64 public key
 * string. Both fields are public static but not final, so any code can reassign them.
 */
package com.cydania;

public class FlowConstants {
	
	/*
	 *   Default tip keys, comma-separated without spaces
	 */
	public static String defaultPrefList = "TIP_ST,TIP_REDUCE_STRESS_AND_RELAX,TIP_LIFE_COACHING,TIP_AFFIRMATIONS_TO_BE_HAPPY,TIP_AFFIRMATIONS_FOR_WORK,TIP_AFFIRM_YOUR_FEMALE_NATURE,TIP_BUSINESS_ACTIVITIES,TIP_GET_MOTIVATED,TIP_EATING,TIP_SKILLS_WHICH_PEAK";
	
	public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
