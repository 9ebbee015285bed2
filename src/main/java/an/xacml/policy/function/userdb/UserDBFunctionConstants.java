package an.xacml.policy.function.userdb;

/**
 * General constants.
 * 
 */
public class UserDBFunctionConstants {

    /** index of the first result*/
    public static final int FIRST_RESULT_IDX = 0;
    
    /** index of the last result*/
    public static final int LAST_RESULT_IDX = Integer.MAX_VALUE;
}
