/*
 * Loads JSON files bundled as app assets and turns each into a list of PathMap records. Every
 * reader follows one path: getFromAssets returns the whole file as text, the text is parsed into a
 * PathMap, and the array under "RECORDS" is taken out. readBankList signals a failed read with
 * null. The other readers never return null from a failed read, so only the bank list needs a null
 * check.
 */
package hzzc.jucai.app.ui.bank;

import android.content.Context;

import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ReadJson {
    /**
     * Public and set once in the constructor; every read goes through its asset manager.
     */
    public Context context;

    public ReadJson(Context context) {
        super();
        this.context = context;
    }

    /**
     * Reads an asset file as UTF-8 text. Any exception is printed and an empty string is returned,
     * so callers check isEmpty.
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try {
            // fileName is a path relative to the assets folder, for example "banklist.json".
            InputStream in = context.getResources().getAssets()
                    .open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            // The bytes are decoded as UTF-8 with Apache EncodingUtils, so asset files must be
            // saved in UTF-8.
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 读取banklist.json 数据，读取失败时返回null
    public List<PathMap> readBankList() {

        String shuju = getFromAssets("banklist.json");
        if (!StringUtils.isEmpty(shuju)) {
            PathMap pathMap = new PathMap(shuju);
            if (!StringUtils.isEmpty(pathMap)) {
                // Every asset file is expected to hold its entries under the "RECORDS" key.
                List<PathMap> list = pathMap.getList("RECORDS", PathMap.class);
                return list;
            }
        }
        return null;
    }

    //读取area.json 数据
    public List<PathMap> readErea() {

        // Starts as an empty list, so an empty or unreadable file yields this empty list instead
        // of null.
        List<PathMap> mList = new ArrayList<>();
        String shuju = getFromAssets("area.json");
        if (!StringUtils.isEmpty(shuju)) {
            PathMap pathMap = new PathMap(shuju);
            if (!StringUtils.isEmpty(pathMap)) {
                // This replaces the empty default with whatever getList returns. The empty-list
                // default therefore covers only an empty read or an empty parse.
                mList = pathMap.getList("RECORDS", PathMap.class);
            }
        }
        return mList;
    }

    //读取city.json 数据
    public List<PathMap> readCity() {

        List<PathMap> mList = new ArrayList<>();
        String shuju = getFromAssets("city.json");
        if (!StringUtils.isEmpty(shuju)) {
            PathMap pathMap = new PathMap(shuju);
            if (!StringUtils.isEmpty(pathMap)) {
                // Follows the same steps as readErea, and the default is replaced only when
                // parsing gives a non-empty PathMap.
                mList = pathMap.getList("RECORDS", PathMap.class);
            }
        }
        return mList;
    }

    //读取province.json 数据
    public List<PathMap> readProvince() {

        List<PathMap> mList = new ArrayList<>();
        String shuju = getFromAssets("province.json");
        if (!StringUtils.isEmpty(shuju)) {
            PathMap pathMap = new PathMap(shuju);
            if (!StringUtils.isEmpty(pathMap)) {
                // Same pattern for province.json; an unreadable file gives an empty list.
                mList = pathMap.getList("RECORDS", PathMap.class);
            }
        }
        return mList;
    }

    /**
     * Reads mechanism.json, which has the same "RECORDS" layout. It starts from an empty list for
     * the same reason as the readers above.
     */
    public List<PathMap> getMBankMechanism() {

        List<PathMap> mList = new ArrayList<>();
        String shuju = getFromAssets("mechanism.json");
        if (!StringUtils.isEmpty(shuju)) {
            PathMap pathMap = new PathMap(shuju);
            if (!StringUtils.isEmpty(pathMap)) {
                mList = pathMap.getList("RECORDS", PathMap.class);
            }
        }
        return mList;
    }

}
