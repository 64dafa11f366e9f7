/*
 * Parses the impression home response shown below into three strings (intro text, pic and video)
 * and a list of ImpressionType entries from the type array, tagged DATA_IMPRESSION_TYPE. The
 * Result base parses first. The fields are then read from the data object, or from the top level
 * when there is no data object.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Result;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import org.json.JSONObject;

/*
{
    code : 200
    data : {
        "intro" : "请选择所属分类",
        "pic" : "...",
        "type" : [
            {
                "name" : "内容",
                "typeid" : "31"
            },
            {
                "name" : "外观",
                "typeid" : "32"
            },
            {
                "name" : "文笔",
                "typeid" : "33"
            },
            {
                "name" : "配图",
                "typeid" : "34"
            },
            {
                "name" : "深度",
                "typeid" : "35"
            }
        ],
        "video" : "..."
    }
    }
*/
public class ImpressionTypeListInfo extends Result {

    String introduction;
    String image;
    String video;
    DataList<Summary> typeList;

    public ImpressionTypeListInfo() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
        if (data == null) {
            data = jsonObject;
        }

        // optString yields an empty string for a missing key, so all three strings end up
        // non-null. With the sample, image receives the pic value.
        introduction = data.optString(JSON_KEY_INTRO);
        introduction = introduction != null ? introduction : "";
        image = data.optString(JSON_KEY_PIC);
        image = image != null ? image : "";
        video = data.optString(JSON_KEY_VIDEO);
        video = video != null ? video : "";

        // The local variable shadows the field, hence the assignment to this.typeList. With the
        // sample, the list holds five entries with typeids 31 to 35.
        DataList<Summary> typeList = new DataList<Summary>(ImpressionType.class);
        typeList.configJsonKeyData(JSON_KEY_TYPE);
        typeList.setDataType(DATA_IMPRESSION_TYPE);
        typeList.parse(data);
        this.typeList = typeList;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public DataList<Summary> getTypeList() {
        return typeList;
    }

    public void setTypeList(DataList<Summary> typeList) {
        this.typeList = typeList;
    }
}
