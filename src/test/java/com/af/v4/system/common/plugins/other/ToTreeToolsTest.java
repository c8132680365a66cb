/*
 * Tests ToTreeTools.listToTree. The flat rows are linked by a parent field and become nested trees
 * with child lists. Counts are summed up the tree, and rows whose parent is not in the list are
 * placed at the top level. The second test uses custom field names, which are copied into label
 * and value.
 */
package com.af.v4.system.common.plugins.other;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ToTreeToolsTest {

    @Test
    void listToTreeNestsChildrenAndRollsUpCounts() {
        JSONArray list = new JSONArray("""
                [{"id":"1","label":"总公司","value":"v1","count":1},
                 {"id":"2","parentid":"1","label":"分公司","value":"v2","count":2},
                 {"id":"3","parentid":"2","label":"营业厅","value":"v3","count":4},
                 {"id":"4","parentid":"9","label":"孤儿","value":"v4"}]""");

        // Counts add up from the leaves: the 营业厅 row keeps 4, the 分公司 row gets 2 + 4 = 6, and the
        // root gets 1 + 6 = 7. Row 4 names parent 9, which is not in the list, so it becomes a
        // second root with count 0 and no children key.
        JSONArray tree = ToTreeTools.listToTree(list);

        assertEquals(2, tree.length());
        JSONObject root = tree.getJSONObject(0);
        assertEquals(7, root.getInt("count"));
        JSONObject child = root.getJSONArray("children").getJSONObject(0);
        assertEquals("分公司", child.getString("label"));
        assertEquals(6, child.getInt("count"));
        assertEquals("v3", child.getJSONArray("children").getJSONObject(0).getString("value"));
        JSONObject orphan = tree.getJSONObject(1);
        assertEquals("4", orphan.getString("id"));
        assertEquals(0, orphan.getInt("count"));
        assertFalse(orphan.has("children"));
    }

    @Test
    void customFieldNamesFillLabelAndValue() {
        JSONArray list = new JSONArray("""
                [{"code":"a","name":"根","num":"10"},
                 {"code":"b","up":"a","name":"叶","num":"20","count":3}]""");

        // The arguments name the id field (code), parent field (up), label source (name), value
        // source (num) and children key (items). The root has no count of its own, yet it ends
        // with its leaf's 3, and num stays a string.
        JSONArray tree = ToTreeTools.listToTree(list, "code", "up", "name", "num", "items");

        assertEquals(1, tree.length());
        JSONObject root = tree.getJSONObject(0);
        assertEquals("根", root.getString("label"));
        assertEquals("10", root.getString("value"));
        assertEquals(3, root.getInt("count"));
        JSONObject leaf = root.getJSONArray("items").getJSONObject(0);
        assertEquals("叶", leaf.getString("label"));
        assertEquals("20", leaf.getString("value"));
    }
}
