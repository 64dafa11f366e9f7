/*
 * Fetches the topic summaries for one city. It sends cityid to the topics route with HTTP_GET and
 * parses a non-null reply into a DataList of TopicSummary tagged DATA_TOPIC_SUMMARY. It returns
 * null when getJsonObject yields no object.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;

import cn.com.calvevan.anhuilvyou.data.TopicSummary;
import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TopicApi extends BaseApi {

	static String getTopicSummaryListService(Context context) {
		return new StringBuilder(getServer(context)).append("topics/getTopic").toString();
	}

	public static DataList<Summary> getTopicSummaryList(Context context, String cityId) {
		DataList<Summary> topicList = null;
		List<NameValuePair> postDataList = new ArrayList<NameValuePair>();
		// cityid is added unconditionally and has no paging, unlike the filtered list calls
		// elsewhere.
		postDataList.add(new BasicNameValuePair("cityid", cityId));
		JSONObject jsonObject = getJsonObject(context, getTopicSummaryListService(context), postDataList,
				HttpMethod.HTTP_GET, null);
		if (jsonObject != null) {
			topicList = new DataList<Summary>(TopicSummary.class);
			topicList.setDataType(DATA_TOPIC_SUMMARY);
			topicList.parse(jsonObject);
		}
		return topicList;
	}
}
