/*
 * Finds every two-argument parser of AnalysisData by reflection and runs each one on generated
 * JSON answers. A good or empty "Data" array replaces the list's old content, and FromData and
 * ColorData put an "all" entry first. An element that lacks a field stops the parse after the
 * elements before it. An answer that is not an object holding a Data array leaves the list
 * unchanged. element fills every field that any parser reads, so one answer suits all fourteen
 * parsers.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.CynoRix.AnalysisData;
import com.example.Information.ProductColor_Info;
import com.example.Information.ProsuctFrom_Info;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every AnalysisData parser keeps as it fills the caller's list from the answer's "Data" array. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisDataTest {
	/**
	 * Text fields get their name plus the id, so element(3) has "Supplier3"; number fields get the
	 * id itself.
	 */
	private static final String[] TEXTS = { "Supplier", "PicUrl", "Profile", "Address", "Name", "Mobile", "Phone", "Fax",
			"Products", "Business", "Other", "ProductsName", "ProductsClassName", "ProductsClassName2",
			"ProductsClassName3", "CD", "color", "LinkUrl", "k" };
	private static final String[] NUMBERS = { "X", "Y", "SC", "SCID", "PC", "PCID", "SupplierID", "Sort" };

	/** An element with every field that any of the parsers reads. */
	private static JSONObject element(int id) throws Exception {
		JSONObject o = new JSONObject().put("ID", id);
		for (String k : TEXTS) {
			o.put(k, k + id);
		}
		for (String k : NUMBERS) {
			o.put(k, id);
		}
		return o;
	}

	private static String answer(Object... elements) throws Exception {
		// With no elements this gives {"Data":[]}, the empty answer.
		return new JSONObject().put("Data", new JSONArray(Arrays.asList(elements))).toString();
	}

	/** The parse methods: (String content, ArrayList list). */
	private static List<Method> parsers() {
		List<Method> out = new ArrayList<Method>();
		for (Method m : AnalysisData.class.getDeclaredMethods()) {
			if (Arrays.equals(m.getParameterTypes(), new Class<?>[] { String.class, ArrayList.class })) {
				out.add(m);
			}
		}
		// A fixed count, so a parser whose signature changes or a new parser fails here and is not
		// quietly left out of the checks.
		assertEquals(14, out.size());
		return out;
	}

	/** FromData and ColorData put 全部 first. */
	private static int lead(Method m) {
		// Expected sizes are the element count plus this lead, so three elements give four items
		// for these two parsers.
		return m.getName().equals("FromData") || m.getName().equals("ColorData") ? 1 : 0;
	}

	/** Parses content into a list that held "old" and returns the list, which the parser must return as well. */
	private static ArrayList<Object> parse(Method m, String content) throws Exception {
		// "old" marks content from before, which a parse must replace or keep whole.
		ArrayList<Object> list = new ArrayList<Object>(Arrays.asList("old"));
		// Checks that the parser returns the same list it was given, not a new one.
		assertSame(m.getName(), list, m.invoke(AnalysisData.getInstance(), content, list));
		return list;
	}

	@Test
	public void goodAndEmptyAnswersReplaceTheListAndFromAndColorLeadWithAll() throws Exception {
		for (Method m : parsers()) {
			assertEquals(m.getName(), 3 + lead(m), parse(m, answer(element(1), element(2), element(3))).size());
			assertEquals(m.getName(), lead(m), parse(m, answer()).size());
		}
		ArrayList<ProsuctFrom_Info> from = AnalysisData.getInstance().FromData(answer(element(7)),
				new ArrayList<ProsuctFrom_Info>());
		// The lead entry has ID 0, the name 全部 and an empty color; element 7's ProductsClassName
		// and color fill the next entry.
		assertEquals(Arrays.asList(0, "全部", "", 7, "ProductsClassName7", "color7"), Arrays.<Object>asList(
				from.get(0).ID, from.get(0).ProductsClassName, from.get(0).color,
				from.get(1).ID, from.get(1).ProductsClassName, from.get(1).color));
		ArrayList<ProductColor_Info> colors = AnalysisData.getInstance().ColorData(answer(element(7)),
				new ArrayList<ProductColor_Info>());
		// In ColorData, ProductsClassName becomes the Color field.
		assertEquals(Arrays.asList(0, "全部", 7, "ProductsClassName7"), Arrays.<Object>asList(
				colors.get(0).ID, colors.get(0).Color, colors.get(1).ID, colors.get(1).Color));
	}

	@Test
	public void anElementMissingAFieldKeepsOnlyTheElementsBeforeIt() throws Exception {
		JSONObject broken = element(3);
		// With ID and k removed, element 3 fails in every parser; a size of 2 shows that element 4
		// is never read, and the missing "old" shows the list was cleared first.
		broken.remove("ID");
		broken.remove("k");
		for (Method m : parsers()) {
			ArrayList<Object> list = parse(m, answer(element(1), element(2), broken, element(4)));
			assertEquals(m.getName(), 2 + lead(m), list.size());
			assertEquals(m.getName(), -1, list.indexOf("old"));
		}
	}

	@Test
	public void aBadAnswerKeepsTheEarlierList() throws Exception {
		for (Method m : parsers()) {
			// An HTML error page, an object with no Data, and a Data that is a string instead of
			// an array.
			for (String bad : new String[] { "<html>502 Bad Gateway</html>", "{\"Status\":0}", "{\"Data\":\"\"}" }) {
				assertEquals(m.getName() + " " + bad, Arrays.asList("old"), parse(m, bad));
			}
		}
	}
}
