/*
 * Decides whether an object satisfies the conditions attached to a parser token, for subclasses
 * that supply a logger. checkTokenConditions walks the token's conditions and sends each one to a
 * check. checkObjectType maps a type name through typeToClassNameMap to a class and tests it with
 * isClassInHierarchy. checkObjectField calls a no-argument getter found by reflection and compares
 * its result with the condition's value. A negated condition inverts its own check, and every
 * condition must pass; getTypeCondition separately looks up a type condition by name.
 */
package an.xacml;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;

import pl.edu.icm.yadda.aas.xacml.policy.parser.ConditionAwareToken;
import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.ConditionAwareFieldCondition;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.FieldCondition;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.ITokenCondition;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.TypeCondition;

public abstract class AbstractTokenConditionsAware {

	/**
	 * Maps a condition type name to a fully qualified class name, which is loaded with
	 * Class.forName on each type check; names absent from the map fail unless they are #signed or
	 * #encrypted.
	 */
	protected Map<String, String> typeToClassNameMap = new HashMap<String, String>();
	/**
	 * When true, a String condition value is compared with String.valueOf of a non-String field
	 * value or element, so a condition value "5" matches an Integer 5.
	 */
	protected boolean allowValueOfIfStringAgainstNonString = true;

	/**
	 * @return the instance of the logger
	 */
	protected abstract Logger getLogger();

	/**
	 * Tokens without conditions always pass; otherwise all conditions must hold, and the first one
	 * that fails after negation returns false. For a negated TypeCondition the token passes only
	 * when the type test fails.
	 */
	protected boolean checkTokenConditions(Token token, Object object) {
		if (token instanceof ConditionAwareToken) {
			for (ITokenCondition cond : ((ConditionAwareToken) token).getConditions()) {
				if (cond instanceof TypeCondition) {
					if (!checkObjectType((TypeCondition) cond, object))
						if (!cond.isNegation())
							return false;
						else
							continue;
					else
						if (cond.isNegation())
							return false;
						else
							continue;
				}
				else
					if (cond instanceof FieldCondition) {

						if (!checkObjectField((FieldCondition) cond, object))
							if (!cond.isNegation())
								return false;
							else
								continue;
						else
							if (cond.isNegation())
								return false;
							else
								continue;
					}
					else {
						// An unrecognised condition kind makes the whole token fail rather than
						// being skipped, so a new condition class needs its own branch here.
						getLogger().error("unsupported condition instance: " + cond.getClass().getName());
						return false;
					}

			}
			// Reached only when every condition passed; an empty condition list also yields true.
			return true;
		}
		else
			return true;

	}

	/**
	 * Finds the getter by a case-insensitive match on "get" plus the field name with no
	 * parameters, so field "status" matches getStatus or getSTATUS. The first match in getMethods
	 * order decides the result. A missing getter or a failed invocation returns false with an
	 * error log.
	 */
	protected boolean checkObjectField(FieldCondition fieldCond, Object object) {
		Method[] methods = object.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equalsIgnoreCase("get" + fieldCond.getField()) && methods[i].getGenericParameterTypes().length == 0) {
				Object resultObject;
				try {
					resultObject = methods[i].invoke(object);
					if (fieldCond instanceof ConditionAwareFieldCondition) {
						ConditionAwareFieldCondition condAwareFieldCond = (ConditionAwareFieldCondition) fieldCond;
						// A nested condition is accepted only as exactly one TypeCondition, and
						// its type is then used as a map key rather than as a class check.
						if (condAwareFieldCond.getConditions().size() != 1 || !(condAwareFieldCond.getConditions().get(0) instanceof TypeCondition)) {
							getLogger().error(
									"got invalid nested condition, only single TypeCondition is supported, got: "
											+ (condAwareFieldCond.getConditions().size() != 1 ? condAwareFieldCond.getConditions().size()
													+ " conditions" : condAwareFieldCond.getConditions().get(0)));
							return false;
						}
						if (!(resultObject instanceof Map)) {
							getLogger().error(
									"found nested condition, but current object is not map instance but "
											+ (resultObject != null ? resultObject.getClass().getName() : null));
							return false;
						}
						else {
							// For example, field "attributes" with nested type "role" reads
							// getAttributes().get("role"), and that entry becomes the value
							// compared below.
							resultObject = ((Map) resultObject).get(((TypeCondition) condAwareFieldCond.getConditions().get(0)).getType());
						}
					}
					if (fieldCond.getValue() != null) {
						// With an expected value set, a missing field value never matches.
						if (resultObject == null)
							return false;
						// Arrays, including primitive arrays read element by element through
						// java.lang.reflect.Array, succeed if any element matches; an empty array
						// returns false.
						if (resultObject.getClass().isArray()) {
							Object[] resultObjArray = new Object[Array.getLength(resultObject)];
							for (int resIdx = 0; resIdx < resultObjArray.length; resIdx++)
								resultObjArray[resIdx] = Array.get(resultObject, resIdx);
							for (int resIdx = 0; resIdx < resultObjArray.length; resIdx++) {
								if (fieldCond.getValue() instanceof String && !(resultObjArray[resIdx] instanceof String) && allowValueOfIfStringAgainstNonString) {
									if (fieldCond.getValue().equals(String.valueOf(resultObjArray[resIdx])))
										return true;
								}
								else {
									if (fieldCond.getValue().equals(resultObjArray[resIdx]))
										return true;
								}
							}
							return false;
						}
						else if (resultObject instanceof Collection) {
							// Collections follow the same any-element rule as arrays, so an empty
							// collection returns false.
							Iterator resultObjCollIt = ((Collection) resultObject).iterator();
							while (resultObjCollIt.hasNext()) {
								Object currentEl = resultObjCollIt.next();
								if (fieldCond.getValue() instanceof String && !(currentEl instanceof String) && allowValueOfIfStringAgainstNonString) {
									if (fieldCond.getValue().equals(String.valueOf(currentEl)))
										return true;
								}
								else {
									if (fieldCond.getValue().equals(currentEl))
										return true;
								}
							}
							return false;
						}
						else if (fieldCond.getValue() instanceof String && !(resultObject instanceof String) && allowValueOfIfStringAgainstNonString) {
							// Scalar comparison through string conversion, so a condition value
							// "true" matches Boolean.TRUE.
							return fieldCond.getValue().equals(String.valueOf(resultObject));
						}
						else
							return fieldCond.getValue().equals(resultObject);
					}
					// if field condition doesn't have value it succeeds only
					// when the field value is null



				}
				catch (IllegalArgumentException e) {
					// An invocation failure counts as a failed condition instead of propagating to
					// the caller.
					getLogger().error("Couldn't execute " + methods[i].getName() + " on object type: " + object.getClass().getName(), e);
					return false;
				}
				catch (IllegalAccessException e) {
					getLogger().error("Couldn't execute " + methods[i].getName() + " on object type: " + object.getClass().getName(), e);
					return false;
				}
				catch (InvocationTargetException e) {
					getLogger().error("Couldn't execute " + methods[i].getName() + " on object type: " + object.getClass().getName(), e);
					return false;
				}
				return resultObject == null;
			}
		}
		getLogger().error("No suitable getter metod found for field " + fieldCond.getField() + " in object type: " + object.getClass().getName());
		return false;
	}

	/**
	 * A null type means no constraint and passes even for a null object; with a type set, a null
	 * object fails.
	 */
	protected boolean checkObjectType(TypeCondition typeCond, Object object) {
		if (typeCond.getType() == null)
			return true;
		else {
			if(object==null)
				return false;
			String className = typeToClassNameMap.get(typeCond.getType());
			if (className == null) {
				// These two markers have no class mapping and pass here without any class test.
				if (typeCond.getType().equalsIgnoreCase("#signed") || typeCond.getType().equalsIgnoreCase("#encrypted")) {
					getLogger().debug("got #signed or #encrypted markup, checking elsewhere...");
					return true;
				}
				else {
					getLogger().warn("couldn't find className for type: " + typeCond.getType());
					return false;
				}
			}
			else {
				try {
					// True when the object's runtime class is the mapped class or has it as a
					// superclass or interface anywhere up its hierarchy.
					return isClassInHierarchy(Class.forName(className), object.getClass());
				}
				catch (ClassNotFoundException e) {
					getLogger().error("couldn't find class: " + className + " for type: " + typeCond.getType(), e);
					return false;
				}
			}
		}

	}

	/**
	 * Tries to recursively find clazz in clazz hierarchy of subclass, scanning its superclasses and the interfaces
	 * it implements or extends.
	 * <p>
	 * If clazz or subclass are equal null or subclass superclass AND superinterfaces collections are null or empty the method returns
	 * false.
	 *
	 * @param clazz the class we are trying to find in hierarchy of subclass parameter
	 * @param subclass the class which hierarchy we will be investigating (find clazz within its superclasses and interfaces)
	 * @return true if an only if clazz is somewhere in recursive superclasses/superinterfaces scan, false otherwise
	 */
	protected boolean isClassInHierarchy(Class clazz, Class subclass) {
		if (clazz == null || subclass == null) {

			return false;
		}
		else {
			if (clazz.equals(subclass)) {

				return true;
			}
			else {
				Class superclass = subclass.getSuperclass();

				if (superclass != null) {
					if (clazz.equals(superclass)) {

						return true;
					}
					else
						if (isClassInHierarchy(clazz, superclass)) {
							return true;
						}
				}
				// Superclasses are searched depth first before the direct interfaces, and each
				// interface recursion also climbs that interface's own super-interfaces.
				Class[] interfaces = subclass.getInterfaces();
				if (interfaces != null && interfaces.length > 0) {
					for (int i = 0; i < interfaces.length; i++) {
						if (isClassInHierarchy(clazz, interfaces[i])) {
							return true;
						}
					}
					return false;
				}
				else {
					return false;
				}
			}
		}
	}

	/**
	 * @param token
	 * @param conditionTypeName
	 * @return the instance of the type condition was found, null is returned otherwise. Null may be returned also in the case when there is
	 *         no such condition type but it is valid and may just not be present in tokens list of conditions.
	 */
	protected TypeCondition getTypeCondition(Token token, String conditionTypeName) {
		// Returns the first TypeCondition whose type equals conditionTypeName exactly and
		// case-sensitively; conditionTypeName must be non-null because equals is called on it.
		if (token instanceof ConditionAwareToken) {
			for (ITokenCondition cond : ((ConditionAwareToken) token).getConditions()) {
				if (cond instanceof TypeCondition) {
					if (conditionTypeName.equals(((TypeCondition) cond).getType()))
						return (TypeCondition) cond;
				}
			}
			return null;
		}
		else
			return null;
	}

	public Map<String, String> getTypeToClassNameMap() {
		return typeToClassNameMap;
	}

	/**
	 * Stores the given map reference itself, so later changes to that map are seen by type checks.
	 */
	public void setTypeToClassNameMap(Map<String, String> typeToClassNameMap) {
		this.typeToClassNameMap = typeToClassNameMap;
	}

	public void setAllowValueOfIfStringAgainstNonString(boolean allowValueOfIfStringAgainstNonString) {
		this.allowValueOfIfStringAgainstNonString = allowValueOfIfStringAgainstNonString;
	}

}
