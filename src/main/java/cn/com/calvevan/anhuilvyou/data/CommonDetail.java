/*
 * Parses the detail of one place. Detail handles id, name, introduction, photo, url, address and
 * phone, using the keys the constructor sets. parse adds fax, postcode, coordinates and two nested
 * lists built as DataLists: photos from the image array and reviews from the comment array.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.DataList;
import cn.com.calvevan.anhuilvyou.data.base.Detail;
import cn.com.calvevan.anhuilvyou.data.base.Summary;

import org.json.JSONObject;

/*
{
    "bid" : "12",
    "name" : "醉翁亭",
    "intro" : "<p>...</p>",
    "photo" : "...",
    "url" : "...",
    "address" : "...",
    "tel" : "...",
    "fax" : "...",
    "postcode" : "239000",
    "pointx" : "118.3",
    "pointy" : "32.3",
    "image" : [ { "title" : "...", "photo" : "..." } ],
    "comment" : [ { "content" : "...", "name" : "...", "score" : "5", "time" : "..." } ]
}
*/
public class CommonDetail extends Detail {
	String fax;
	String postcode;
	/**
	 * NaN marks a missing position. Callers must test with Double.isNaN, because NaN == NaN is
	 * false.
	 */
	double latitude = Double.NaN;
	double longitude = Double.NaN;
	DataList<Summary> photoList = new DataList<Summary>(PhotoInfo.class);
	/**
	 * Both lists start empty, so their getters never return null, even before parse.
	 */
	DataList<Summary> commentList = new DataList<Summary>(Comment.class);

	/**
	 * pointx is the longitude and pointy the latitude.
	 */
	public CommonDetail() {
		// Must run before parse, since super.parse reads the fields under these configured key
		// names.
		configJsonKeyId(JSON_KEY_BID);
		configJsonKeyTitle(JSON_KEY_NAME);
		configJsonKeyContent(JSON_KEY_INTRO);
		configJsonKeyImage(JSON_KEY_PHOTO);
		configJsonKeyUrl(JSON_KEY_URL);
		configJsonKeyAddress(JSON_KEY_ADDRESS);
		configJsonKeyTelephone(JSON_KEY_TEL);
	}

	public String getFax() {
		return fax;
	}

	public String getPostcode() {
		return postcode;
	}

	/**
	 * NaN when the answer has no usable coordinate.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public DataList<Summary> getPhotoList() {
		return photoList;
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

		fax = data.optString(JSON_KEY_FAX);
		postcode = data.optString(JSON_KEY_POSTCODE);
		// optDouble gives NaN for a missing or non-numeric value.
		longitude = data.optDouble(JSON_KEY_POINTX);
		latitude = data.optDouble(JSON_KEY_POINTY);

		// Each parse builds fresh lists and replaces the old ones instead of adding to them.
		DataList<Summary> photos = new DataList<Summary>(PhotoInfo.class);
		photos.configJsonKeyData(JSON_KEY_IMAGE);
		photos.setDataType(DATA_SCENERY_PHOTO);
		photos.parse(data);
		photoList = photos;

		DataList<Summary> comments = new DataList<Summary>(Comment.class);
		comments.configJsonKeyData(JSON_KEY_COMMENT);
		comments.setDataType(DATA_COMMENT);
		comments.parse(data);
		commentList = comments;
	}
}
