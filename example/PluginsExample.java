/*
 * Calls three plugin tools directly from main and prints what each returns: an add of a numeric
 * string and a double, a JSON conversion with the ordered flag set, and list-to-tree over two
 * records.
 */
import com.af.v4.system.common.plugins.core.CommonTools;
import com.af.v4.system.common.plugins.json.JsonTools;
import com.af.v4.system.common.plugins.other.ToTreeTools;

import org.json.JSONArray;

/**
 * 示例：代替宿主脚本引擎调用几个插件，并打印其返回值
 */
public class PluginsExample {
    public static void main(String[] args) {
        System.out.println("add(\"12.3456789\", 0.1) = " + CommonTools.add("12.3456789", 0.1));
        System.out.println("convertToJson(有序) = " + JsonTools.convertToJson("{\"z\":1,\"a\":2,\"m\":3}", true));
        // The second record's parentid "1" equals the first record's id, and the first record has
        // no parentid.
        JSONArray list = new JSONArray("[{\"id\":\"1\",\"label\":\"总公司\",\"count\":2},"
                + "{\"id\":\"2\",\"parentid\":\"1\",\"label\":\"分公司\",\"count\":3}]");
        System.out.println("listToTree = " + ToTreeTools.listToTree(list));
    }
}
