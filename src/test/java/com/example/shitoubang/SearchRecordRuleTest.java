package com.example.shitoubang;

import static org.junit.Assert.assertEquals;

import com.CynoRix.AnalysisData;
import com.activeandroid.Model;
import com.example.Database.SearchEnterpriseRecord;
import com.example.Database.SearchProductRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchRecordRuleTest extends AppTestSupport {

	private static List<String> words(List<? extends Model> rows) {
		List<String> out = new ArrayList<String>();
		for (Model m : rows) {
			out.add(m instanceof SearchProductRecord ? ((SearchProductRecord) m).searchrecord + "/"
					+ ((SearchProductRecord) m).SRid : ((SearchEnterpriseRecord) m).searchrecord);
		}
		return out;
	}

	@Test
	public void aRepeatedWordIsDeletedThenSavedAsNewestOnlyOnExactMatchPerTable() {
		for (String w : new String[] { "米黄", "黑", "米黄 " }) {
			AnalysisData.ProductRecordData(w, 0);
		}
		AnalysisData.ProductRecordData("黑", 3);
		for (String w : new String[] { "水头", "石材", "水头", "Shui" }) {
			AnalysisData.EnterpriseRecordData(w, 0);
		}
		AnalysisData.EnterpriseRecordData("shui", 0);
		assertEquals(Arrays.asList("米黄/0", "米黄 /0", "黑/3"), words(SearchProductRecord.getAll()));
		assertEquals(Arrays.asList("石材", "水头", "Shui", "shui"), words(SearchEnterpriseRecord.getAll()));
	}
}
