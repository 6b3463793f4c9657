/*
 * Tests RuleJsonUtil's conversions between JSON text and beans, lists and maps, and the IData and
 * IDataset types. Price is the bean for the typed conversions, a JSON array becomes a DatasetList
 * down to its nested arrays, and a nested object or array in a map is flattened to its JSON text.
 */
package com.jalnovia.iupc.rule.util;

import static org.junit.Assert.assertEquals;

import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.ailk.common.data.impl.DatasetList;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RuleJsonUtilTest {

    /**
     * Read and written through its getters and setters, which is how the round trip sees name and
     * fee.
     */
    public static class Price {
        private String name;
        private int fee;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }
    }

    @Test
    public void objectsListsAndMapsGoToJsonAndBack() throws Exception {
        Price price = new Price();
        price.setName("月租");
        price.setFee(48);
        String json = RuleJsonUtil.toJson(price);
        // Serialising and parsing back keeps fee 48.
        assertEquals(48, RuleJsonUtil.toObject(json, Price.class).getFee());

        List<Price> prices = RuleJsonUtil.toList("[" + json + "," + json + "]", Price.class);
        assertEquals("月租", prices.get(1).getName());
        // Without a target class, list items come back as maps, with whole numbers as Integer.
        assertEquals(Integer.valueOf(48), ((Map) RuleJsonUtil.toList("[" + json + "]").get(0)).get("fee"));

        Map<String, Price> byId = RuleJsonUtil.toMap("{\"P1\":" + json + "}", Price.class);
        assertEquals(48, byId.get("P1").getFee());

        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("A", "1");
        map.put("B", Arrays.asList("x"));
        // A LinkedHashMap keeps its insertion order in the text, and toJsonObjStr writes the same
        // string as toString.
        assertEquals("{\"A\":\"1\",\"B\":[\"x\"]}", RuleJsonUtil.toString(map));
        assertEquals(RuleJsonUtil.toString(map), RuleJsonUtil.toJsonObjStr(map));
    }

    @Test
    public void jsonArraysBecomeDatasetLists() throws Exception {
        // Nested arrays become IDatasets at every level, and toSheetPart reads the list's own
        // toString output back into rows.
        DatasetList tree = RuleJsonUtil.toTreeListPart("[{\"A\":\"1\",\"B\":[{\"C\":\"2\"}]}]");
        IDataset inner = (IDataset) tree.getData(0).get("B");
        assertEquals("2", inner.getData(0).getString("C"));
        assertEquals("1", RuleJsonUtil.toSheetPart(tree.toString()).getData(0).getString("A"));

        IDataset rows = new DatasetList();
        DataMap row = new DataMap();
        row.put("A", "1");
        rows.add(row);
        assertEquals("[{\"A\":\"1\"}]", RuleJsonUtil.toJsonArrayStr(rows));
    }

    @Test
    public void nestedJsonIsFlattenedToText() throws Exception {
        String json = "{\"obj\":{\"b\":1},\"arr\":[1,2],\"num\":3,\"none\":null}";
        // toMap keeps nested objects and arrays as their JSON text and numbers as Integer, while
        // toStringMap also turns numbers into text, so 3 becomes "3".
        Map<String, Object> map = RuleJsonUtil.toMap(json);
        assertEquals("{\"b\":1}", map.get("obj"));
        assertEquals("[1,2]", map.get("arr"));
        assertEquals(Integer.valueOf(3), map.get("num"));

        Map<String, String> strings = RuleJsonUtil.toStringMap(json);
        assertEquals("[1,2]", strings.get("arr"));
        assertEquals("3", strings.get("num"));
    }
}
