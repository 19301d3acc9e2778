/*
 * Unit checks of StringUtil placeholder substitution, integer parsing and splitting, and of
 * MapUtil.mergeMap; none of them need a database or a Spring context.
 */
package com.sylanix.rdp.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UtilTest {

	@Test
	public void replaceParamFillsFlagsAndHasValueKeepsUnknownOnes() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", "7");
		params.put("NAME", "a$b");
		// {X} has no entry, so replaceParam writes nothing for it, and the "$" in a value is
		// copied literally; replaceParamHasValue instead leaves {X} untouched.
		assertEquals("id=7 name=a$b x=", StringUtil.replaceParam("id={ID} name={NAME} x={X}", params));
		assertEquals("id=7 x={X}", StringUtil.replaceParamHasValue("id={ID} x={X}", params));
		assertEquals(Arrays.asList("ID", "X"), StringUtil.getReplaceFlag("{ID} and {X}"));
	}

	@Test
	public void toIntFallsBackToDefault() {
		assertEquals(12, StringUtil.toInt(" 12 ", 5));
		assertEquals(5, StringUtil.toInt("x", 5));
		assertEquals(5, StringUtil.toInt(null, 5));
	}

	@Test
	public void splitByCommaAndByLiteralSeparator() {
		// The comma split trims each item and drops the empty item after the trailing comma; the
		// other two overloads split on a literal char or string.
		assertEquals(Arrays.asList("a", "b"), StringUtil.split("a, b,"));
		assertArrayEquals(new String[] { "rpt", "col" }, StringUtil.split("rpt.col", '.'));
		assertArrayEquals(new String[] { "file:/x.jar", "/com/" }, StringUtil.split("file:/x.jar!/com/", "!"));
	}

	@Test
	public void mergeMapKeepsPresentKeys() {
		Map<String, Object> target = new HashMap<String, Object>();
		target.put("A", "target");
		Map<String, Object> source = new HashMap<String, Object>();
		source.put("A", "source");
		source.put("B", "source");
		// mergeMap only copies keys that are absent from target, so A keeps "target" and B is
		// added from source.
		MapUtil.mergeMap(target, source);
		assertEquals("target", target.get("A"));
		assertEquals("source", target.get("B"));
	}
}
