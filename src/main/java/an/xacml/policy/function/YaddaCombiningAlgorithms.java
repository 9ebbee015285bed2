/*
 * Policy-combining algorithms, exposed under the identifiers in their XACMLFunction annotations,
 * that evaluate every child policy and merge the obligations of all policies that reached the
 * winning decision. The multiple-policies entry points take just the policy array and pad it to
 * the four-argument form that the two main algorithms check for. Obligations are accumulated by
 * the two mergeObligations overloads, which start from the PERMIT and DENY constants and build new
 * Result objects as obligations arrive.
 */
package an.xacml.policy.function;

import an.log.LogFactory;
import an.log.Logger;
import an.xacml.IndeterminateException;
import an.xacml.context.Decision;
import an.xacml.context.Result;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AbstractPolicy;
import an.xacml.policy.Obligations;

/**
 * Custom combiining-algorithm implementations. They provide expected obligations association based on OpenAZ's rules. 
 *  
 *
 */
@XACMLFunctionProvider
public abstract class YaddaCombiningAlgorithms {

	/**
	 * A non-positive expectedNumber disables the check; otherwise a mismatched count becomes an
	 * IndeterminateException.
	 */
	private static void checkArguments(Object params[], int expectedNumber)
			throws IndeterminateException {
		if (expectedNumber > 0)
			if (params.length != expectedNumber)
				throw new IndeterminateException(
						"Expected " + expectedNumber + " parameters, but got "
								+ params.length + ".");
	}

	@XACMLFunction("yadda:multiple-policies-deny-overrides-merging-obligations")
	public static Result multiplePoliciesDenyOverridesMergingObligations(
			EvaluationContext ctx, Object[] params) throws IndeterminateException {
		checkArguments(params, 1);
		AbstractPolicy policies[] = (AbstractPolicy[]) params[0];
		// The three trailing nulls only fill the slots checked by the four-argument algorithm,
		// which reads nothing but params[0].
		return policyDenyOverridesMergingObligations(ctx, new Object[] {
				policies, null, null, null });
	}

	@XACMLFunction("yadda:multiple-policies-permit-overrides-merging-obligations")
	public static Result multiplePoliciesPermitOverridesMergingObligations(
			EvaluationContext ctx, Object[] params) throws IndeterminateException {
		checkArguments(params, 1);
		AbstractPolicy policies[] = (AbstractPolicy[]) params[0];
		return policyPermitOverridesMergingObligations(ctx, new Object[] {
				policies, null, null, null });
	}

	@XACMLFunction({
			"urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:deny-overrides-merging-obligations",
			"urn:oasis:names:tc:xacml:1.1:policy-combining-algorithm:ordered-deny-overrides-merging-obligations" })
	public static Result policyDenyOverridesMergingObligations(
			EvaluationContext ctx, Object[] params) throws IndeterminateException {
		checkArguments(params, 4);
		AbstractPolicy policies[] = (AbstractPolicy[]) params[0];
		Logger logger = LogFactory.getLogger();                                               
		// Start from the PERMIT and DENY constants, so a decision whose policies carried no
		// obligations returns the constant itself; mergeObligations replaces them with new Result
		// objects once obligations appear.
		Result permitResult = Result.PERMIT, denyResult = Result.DENY;
		boolean atLeastOnePermit = false, atLeastOneDeny = false, atLeastOneError = false;
		IndeterminateException indeterminateEx = null;
		// There is no short-circuit: every policy is evaluated in array order, so obligations from
		// all denying and all permitting policies are gathered. Example: Permit with obligation B,
		// Deny with A and Deny with C give a Deny result into which A and C are merged.
		for (AbstractPolicy policy : policies) {
			try {
				Result result = policy.evaluate(ctx);             
				Decision decision = result.getDecision();
				if (decision == Decision.Deny) {
					atLeastOneDeny = true;
					denyResult = mergeObligations(denyResult, result.getObligations());
				} else if (decision == Decision.Permit) {
					atLeastOnePermit = true;
					permitResult = mergeObligations(permitResult, result.getObligations());
				} else if (decision == Decision.NotApplicable) {
				}
			} catch (IndeterminateException intEx) {
				logger.warn("Error occured while evaluating in policyDenyOverridesMergingObligations algorithm and policy: " + policy.getId(), intEx);            
				indeterminateEx = intEx;
				atLeastOneError = true;
			}
		}
		// an erroring policy counts as Deny
		if (atLeastOneDeny || atLeastOneError) {
			return denyResult;
		} else if (atLeastOnePermit) {
			return permitResult;
		} else if (atLeastOneError) {
			throw indeterminateEx;
		} else {
			return Result.NOTAPPLICABLE;
		}
	}
	
	@XACMLFunction({
		"urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:permit-overrides-merging-obligations",
		"urn:oasis:names:tc:xacml:1.1:policy-combining-algorithm:ordered-permit-overrides-merging-obligations" })
	public static Result policyPermitOverridesMergingObligations(
			EvaluationContext ctx, Object[] params) throws IndeterminateException {
		checkArguments(params, 4);
		AbstractPolicy policies[] = (AbstractPolicy[]) params[0];
		Logger logger = LogFactory.getLogger();                                               
		Result permitResult = Result.PERMIT, denyResult = Result.DENY;
		boolean atLeastOnePermit = false, atLeastOneDeny = false, atLeastOneError = false;
		IndeterminateException indeterminateEx = null;
		for (AbstractPolicy policy : policies) {
			try {
				Result result = policy.evaluate(ctx);             
				Decision decision = result.getDecision();
				if (decision == Decision.Deny) {
					atLeastOneDeny = true;
					denyResult = mergeObligations(denyResult, result.getObligations());
				} else if (decision == Decision.Permit) {
					atLeastOnePermit = true;
					permitResult = mergeObligations(permitResult, result.getObligations());
				} else if (decision == Decision.NotApplicable) {
				}
			} catch (IndeterminateException intEx) {
				logger.warn("Error occur while evaluating in policyPermitOverridesMergingObligations algorithm and policy: " + policy.getId(), intEx);            
				// Only the last caught exception survives, and it is the one rethrown below.
				indeterminateEx = intEx;
				atLeastOneError = true;
			}
		}
		// Permit wins over Deny, and Deny over errors. An IndeterminateException escapes only when
		// no policy permitted or denied, and an empty policy array or all NotApplicable gives
		// NOTAPPLICABLE.
		if (atLeastOnePermit) {
			return permitResult;
		} else if (atLeastOneDeny) {
			return denyResult;
		} else if (atLeastOneError) {
			throw indeterminateEx;
		} else {
			return Result.NOTAPPLICABLE;
		}
	}
	
	/**
	 * Enrich Result object with obligations.
	 * @param source Result to which obligations will be added.
	 * @param newObligations Obligations to add.
	 * @return Enriched Result object. If source is null, null will be returned.
	 */
	protected static Result mergeObligations(Result source, Obligations newObligations) {
		// A null source stays null, and missing or empty new obligations return the source object
		// itself, so no Result is allocated for them.
		if (source == null)
		    return null;
	    if ( newObligations != null && 
	            newObligations.getAllObligations() != null && 
	            newObligations.getAllObligations().length != 0) {
	        // Reached only with at least one new obligation, which the Obligations overload relies
	        // on, since it dereferences newObligations without a null check.
	        return new Result(source.getDecision(), source.getStatus(), mergeObligations(source.getObligations(), newObligations), source.getResourceId());            
	    } else {
	        return source;
	    }
	}
	
	/**
	 * Enrich old Obligations object with newObligations objects.
	 * @param oldObligations Obligations to which newObligations will be added.
	 * @param newObligations Obligations to add.
	 * @return Enriched oldObligations object or newObligations object if oldObligations is null or empty.
	 */
	protected static Obligations mergeObligations(Obligations oldObligations, Obligations newObligations) {
	    if ( oldObligations == null || 
	            oldObligations.getAllObligations() == null || 
	            oldObligations.getAllObligations().length == 0) {
	        // When the existing set is empty, the incoming Obligations object itself becomes the
	        // accumulator, so later merges append into that object.
	        return newObligations;
	    } else {
	        // Appends in place and returns the same instance, so each later policy's obligations
	        // follow earlier ones in evaluation order.
	        oldObligations.appendObligations(newObligations.getAllObligations());
	        return oldObligations;
	    }               
	}
}
