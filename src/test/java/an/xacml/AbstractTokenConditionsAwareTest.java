/*
 * Pins down how checkTokenConditions judges an object against a token's conditions: type
 * conditions resolved through the type-to-class-name map, field conditions read from a bean
 * property, string matching against non-string values, element matching inside arrays and
 * collections, and nested conditions over map entries. It also checks lookup by getTypeCondition.
 */
package an.xacml;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.aas.xacml.policy.parser.ConditionAwareToken;
import pl.edu.icm.yadda.aas.xacml.policy.parser.Token;
import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.*;

public class AbstractTokenConditionsAwareTest {

	/**
	 * Exposes a single property, v, through getV, which is what field conditions named "v" read.
	 */
	public static class Bean {
		private final Object v;

		Bean(Object v) {
			this.v = v;
		}

		public Object getV() {
			return v;
		}
	}

	/**
	 * JUnit creates a new test instance for each method, so map entries and flags set in one test
	 * don't carry over to another.
	 */
	private final AbstractTokenConditionsAware aware = new AbstractTokenConditionsAware() {
		protected Logger getLogger() {
			return LoggerFactory.getLogger(AbstractTokenConditionsAwareTest.class);
		}
	};

	private boolean ok(Object obj, ITokenCondition... conds) {
		// Wraps the conditions in a condition-aware token, as the parser would.
		return aware.checkTokenConditions(new ConditionAwareToken(Arrays.asList(conds)), obj);
	}

	private static FieldCondition fc(Object value) {
		return new FieldCondition("v", value, false);
	}

	private static FieldCondition nested(Object value, ITokenCondition c) {
		// A field condition on v that carries one inner condition.
		return new ConditionAwareFieldCondition("v", value, false, Arrays.asList(c));
	}

	@Test
	public void typeConditions() {
		// Short type names map to class names; the object passes when it is an instance of the
		// mapped class.
		aware.getTypeToClassNameMap().put("num", "java.lang.Number");
		aware.getTypeToClassNameMap().put("cmp", "java.lang.Comparable");
		assertTrue(ok(5, new TypeCondition("num", false), new TypeCondition("cmp", false)));
		assertFalse(ok("s", new TypeCondition("num", false)));
		assertFalse(ok(5, new TypeCondition("num", true)));
		assertTrue(ok("s", new TypeCondition("num", true)));
		// A name with no mapping fails.
		assertFalse(ok(5, new TypeCondition("other", false)));
		// Expects a name starting with '#' to pass without any map entry.
		assertTrue(ok(5, new TypeCondition("#signed", false)));
		// A condition of an unrecognized kind fails the check.
		assertFalse(ok(5, () -> false));
		// A token without conditions passes even for a null object.
		assertTrue(aware.checkTokenConditions(new Token(), null));
	}

	@Test
	public void fieldValues() {
		// The property name matches regardless of case: "V" reaches getV.
		assertTrue(ok(new Bean("x"), new FieldCondition("V", "x", false)));
		assertFalse(ok(new Bean("x"), fc("y")));
		assertFalse(ok(new Bean("x"), new FieldCondition("v", "x", true)));
		assertFalse(ok(new Bean("x"), new FieldCondition("w", "x", false)));
		assertTrue(ok(new Bean(null), fc(null)));
		assertFalse(ok(new Bean("x"), fc(null)));
		assertFalse(ok(new Bean(null), fc("x")));
		// By default a string condition matches a non-string value through its string form, so 5
		// matches "5".
		assertTrue(ok(new Bean(5), fc("5")));
		// Arrays, whether of objects or primitives, and lists pass when any element matches; empty
		// ones fail.
		assertTrue(ok(new Bean(new Object[] { 4, 5 }), fc("5")));
		assertTrue(ok(new Bean(new int[] { 4, 5 }), fc(5)));
		assertTrue(ok(new Bean(Arrays.asList(4, 5)), fc("5")));
		assertFalse(ok(new Bean(new Object[] { "a" }), fc("b")));
		assertFalse(ok(new Bean(Arrays.asList("a")), fc("b")));
		assertFalse(ok(new Bean(new String[0]), fc("a")));
		assertFalse(ok(new Bean(Collections.emptyList()), fc("a")));
		// With the flag off, only equal values of the same kind match: a list holding 5 still
		// matches 5 but no longer matches "5".
		aware.setAllowValueOfIfStringAgainstNonString(false);
		assertFalse(ok(new Bean(5), fc("5")));
		assertFalse(ok(new Bean(new Object[] { 5 }), fc("5")));
		assertFalse(ok(new Bean(Arrays.asList(5)), fc("5")));
		assertTrue(ok(new Bean(Arrays.asList(5)), fc(5)));
	}

	@Test
	public void nestedConditionSelectsMapEntry() {
		Bean map = new Bean(Collections.singletonMap("k", "val"));
		// Over a map, the inner type condition's name selects the key "k", and that entry's value
		// must equal the outer value.
		assertTrue(ok(map, nested("val", new TypeCondition("k", false))));
		assertFalse(ok(map, nested("x", new TypeCondition("k", false))));
		// A missing key gives null, which matches a null value.
		assertTrue(ok(map, nested(null, new TypeCondition("none", false))));
		// An inner field condition selects no entry, so the check fails.
		assertFalse(ok(map, nested("val", fc("val"))));
		assertFalse(ok(new Bean("val"), nested("val", new TypeCondition("k", false))));
	}

	@Test
	public void getTypeCondition() {
		TypeCondition doc = new TypeCondition("Doc", false);
		Token token = new ConditionAwareToken(Arrays.asList(fc("x"), new TypeCondition(null, false), doc));
		// The match is exact and case-sensitive; the condition with a null name and the field
		// condition are skipped.
		assertSame(doc, aware.getTypeCondition(token, "Doc"));
		assertNull(aware.getTypeCondition(token, "doc"));
		assertNull(aware.getTypeCondition(new Token(), "Doc"));
	}
}
