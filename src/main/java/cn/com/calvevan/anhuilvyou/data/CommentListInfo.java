/*
 * Parses one page of reviews together with their summary: the average score, the total count and
 * the count for each star level. parse fills the numbers from the data object, or from the top
 * level when there is none. It then builds a new DataList of Comment items from the comment array
 * and its paging keys.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Summary;
import cn.com.calvevan.anhuilvyou.data.base.Title;

import org.json.JSONObject;

/*
{
    "avg" : "4.2",
    "first" : 1, "second" : 0, "thrid" : 2, "four" : 5, "five" : 10,
    "datacount" : 18, "page" : 1, "limit" : 10, "total" : 2,
    "comment" : [ { "content" : "...", "name" : "...", "score" : "5", "time" : "..." } ]
}
*/
public class CommentListInfo extends Title {
	float averageScore;
	int totalCount;
	int oneStarCount;
	int twoStarCount;
	int threeStarCount;
	int fourStarCount;
	int fiveStarCount;
	/**
	 * Starts as an empty list, so getCommentList never returns null, even before parse.
	 */
	DataList<Summary> commentList = new DataList<Summary>(Comment.class);

	public float getAverageScore() {
		return averageScore;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getOneStarCount() {
		return oneStarCount;
	}

	public int getTwoStarCount() {
		return twoStarCount;
	}

	public int getThreeStarCount() {
		return threeStarCount;
	}

	public int getFourStarCount() {
		return fourStarCount;
	}

	public int getFiveStarCount() {
		return fiveStarCount;
	}

	public DataList<Summary> getCommentList() {
		return commentList;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
		if (data == null) {
			data = jsonObject;
		}

		// optDouble also parses a numeric string, so "4.2" becomes 4.2f. A missing or unparsable
		// value falls back to 0.
		averageScore = (float) data.optDouble(JSON_KEY_AVG, 0);
		// The total is the comment count of all pages, the same datacount the list pages with.
		totalCount = data.optInt(JSON_KEY_DATACOUNT);
		// first to five count the comments with one to five stars.
		oneStarCount = data.optInt(JSON_KEY_FIRST);
		twoStarCount = data.optInt(JSON_KEY_SECOND);
		threeStarCount = data.optInt(JSON_KEY_THIRD);
		fourStarCount = data.optInt(JSON_KEY_FOUR);
		fiveStarCount = data.optInt(JSON_KEY_FIVE);

		// A new list on every parse replaces the old one rather than adding to it. A caller
		// holding the earlier getCommentList result keeps the old page.
		DataList<Summary> comments = new DataList<Summary>(Comment.class);
		comments.configJsonKeyData(JSON_KEY_COMMENT);
		comments.setDataType(DATA_COMMENT);
		// The same data object is passed on, so the list reads its comment array and its page,
		// limit, datacount and total keys from beside the scores.
		comments.parse(data);
		commentList = comments;
	}
}
