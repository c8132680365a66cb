/*
 * Builds a nested tree from a flat JSONArray of JSONObject nodes that are linked by id and
 * parent-id fields, with the field names taken from a config object. toTree first indexes the
 * nodes by id and groups them by parent id. It then takes as roots the nodes whose parent id
 * matches no node id, and adaptToChildrenList walks down from each root to attach child arrays and
 * total counts. The input objects are modified in place and reused as the tree nodes.
 */
package com.af.v4.system.common.plugins.other;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToTreeTools {

  /**
   * list 转为 tree {id: '', parentid: '', label: '', value: '', children: []}
   */
  public static JSONArray listToTree(JSONArray arr, String id, String pid, String label, String value, String child) {
    // The key "name" carries the label field name, because toTree reads the label from there.
    JSONObject config = new JSONObject();
    config.put("id", id);
    config.put("parentid", pid);
    config.put("name", label);
    config.put("value", value);
    config.put("children", child);
    return toTree(arr, config);
  }

  public static JSONArray listToTree(JSONArray arr) {
    JSONObject config = new JSONObject();
    config.put("id", "id");
    config.put("parentid", "parentid");
    config.put("name", "label");
    config.put("value", "value");
    config.put("children", "children");
    return toTree(arr, config);
  }

  /**
   * list 转为 tree {id: '', parentid: '', label: '', value: '', children: []}
   */
  public static JSONArray toTree(JSONArray data, JSONObject config) {
    JSONObject childrenListMap = new JSONObject();
    JSONObject nodeIds = new JSONObject();
    JSONArray tree = new JSONArray();
    String cid = config.optString("id");
    String cParentId = config.optString("parentid");
    String cLabel = config.optString("name");
    String cValue = config.optString("value");
    String cChildren = config.optString("children");

    for (Object jsonObject : data) {
      // Nodes without a parent field are grouped under a fixed placeholder key. A repeated id
      // keeps only the later node in nodeIds, but both nodes stay in their parent's group.
      String parentId = ((JSONObject)jsonObject).optString(cParentId, "顶层");
      String id = ((JSONObject)jsonObject).optString(cid);

      if (!(childrenListMap.has(parentId) || childrenListMap.opt(parentId) != null)) {
        childrenListMap.put(parentId, new JSONArray());
      }
      nodeIds.put(id, jsonObject);
      childrenListMap.getJSONArray(parentId).put(jsonObject);
    }

    for (Object jsonObject : data) {
      // Here a missing parent field reads as an empty string, so that node becomes a root unless
      // some node has an empty id.
      String parentId = ((JSONObject)jsonObject).optString(cParentId);
      if (!(nodeIds.has(parentId) || nodeIds.opt(parentId) != null)) {
        tree.put(jsonObject);
      }
    }
    for (Object obj : tree) {
      adaptToChildrenList((JSONObject)obj, childrenListMap, cid, cLabel, cValue, cChildren);
    }
    return tree;
  }

  /**
   * Copies the configured label and value fields to "label" and "value", then recurses into the
   * children. It runs after the children, so their counts are already subtotals: a parent with
   * count 1 and leaf children with counts 2 and 3 ends with 6.
   */
  public static void adaptToChildrenList(JSONObject obj, JSONObject childrenListMap, String cid, String cLabel, String cValue, String cChildren) {
    obj.put("label", obj.optString(cLabel));
    obj.put("value", obj.optString(cValue));

    int totalCount = 0;

    if (childrenListMap.has(obj.optString(cid)) && childrenListMap.optString(obj.optString(cid)) != null) {
      JSONArray childrenArray = childrenListMap.getJSONArray(obj.optString(cid));
      obj.put(cChildren, childrenArray);

      for (Object childObject : childrenArray) {
        adaptToChildrenList((JSONObject)childObject, childrenListMap, cid, cLabel, cValue, cChildren);
        totalCount += ((JSONObject)childObject).optInt("count", 0);
      }
    }

    int nodeCount = obj.optInt("count", 0);
    totalCount += nodeCount;

    obj.put("count", totalCount);
  }
}
