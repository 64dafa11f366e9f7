/*
 * Table of the string keys used to read server JSON objects; interface constants are implicitly
 * public static final. The data models refer to them either unqualified or through JsonKeys.
 * Lookups are case-sensitive, so each literal must match the response exactly, whatever the
 * constant is named.
 */
package cn.com.calvevan.anhuilvyou.data;

public interface JsonKeys {

    String JSON_KEY_ADDRESS         = "address";            // 地址
    String JSON_KEY_ALERT_MESSAGE   = "alertMessage";       // 提醒信息
    String JSON_KEY_AVG             = "avg";                // 平均评分
    String JSON_KEY_BASEID          = "baseid";             // 根据项目的需求，新建的的类型baseid
    /**
     * Collection and CommonSummary use this as their id.
     */
    String JSON_KEY_BID             = "bid";                // 根据项目的需求，新建的id
    String JSON_KEY_BIRTHDAY        = "birthday";           // 生日
    /**
     * Names the array that Category parses into subcategories and City parses into districts.
     */
    String JSON_KEY_CHILD           = "child";              // “数组”子类
    String JSON_KEY_CITY            = "city";               // 城市
    /**
     * City and District both take their id from this key.
     */
    String JSON_KEY_CITYID          = "cityid";             // 城市id
    /**
     * City's title key, with name accepted as an alias.
     */
    String JSON_KEY_CITYNAME        = "cityname";           // 城市名称
    String JSON_KEY_CITYPATH        = "citypath";           // 路径
    /**
     * Differs from cityname only in case, and JSON keys are case-sensitive, so the two are
     * distinct keys.
     */
    String JSON_KEY_CITY_NAME       = "cityName";           // 城市名称
    String JSON_KEY_CODE            = "code";               // 案例 : 200
    /**
     * AccountInfo reads collect, comment, message and sign as its four counts, each 0 when
     * missing.
     */
    String JSON_KEY_COLLECT         = "collect";            // 收藏
    String JSON_KEY_COMMENT         = "comment";            // 评论
    String JSON_KEY_COMMENTINFO     = "commentinfo";        // 评论信息
    String JSON_KEY_CONTENT         = "content";            // 内容
    String JSON_KEY_CURRENT         = "current";            // 当前
    /**
     * CurrentWeather uses the weather, weather-id and wind keys of this current-prefixed group.
     */
    String JSON_KEY_CURRENT_HUMIDITY        = "currentHumidity";        // 湿度
    String JSON_KEY_CURRENT_TEMPERATURE     = "currentTemperature";     // 温度
    String JSON_KEY_CURRENT_WEATHER         = "currentWeather";         // 天气
    String JSON_KEY_CURRENT_WEATHER_ID      = "currentWeatherId";       //  天气Id
    String JSON_KEY_CURRENT_WIND            = "currentWind";            // 风
    /**
     * Each parse method in the data package looks for an object under this key first and falls
     * back to the top-level object.
     */
    String JSON_KEY_DATA                    = "data";                   // data
    String JSON_KEY_DATACOUNT               = "datacount";              // 总数据量
    String JSON_KEY_DATE                    = "date";                   // 日期/时间
    String JSON_KEY_DAYS                    = "days";                   // 天数
    String JSON_KEY_EMAIL                   = "email";                  // 电子邮箱
    String JSON_KEY_FAX                     = "fax";                    // 传真
    String JSON_KEY_FIRST                   = "first";                  // 第一
    String JSON_KEY_FIVE                    = "five";                   // 第五
    String JSON_KEY_FOUR                    = "four";                   // 第四
    String JSON_KEY_FUTURE_WEATHERS         = "futureWeathers";         // 未来(预测)天气
    String JSON_KEY_ID                      = "id";                     // id
    String JSON_KEY_IMAGE                   = "image";                  // 图片
    String JSON_KEY_INFO                    = "info";                   // 信息
    /**
     * ImpressionSummary's id key.
     */
    String JSON_KEY_INFOID                  = "infoid";                 // 根据项目的需求，新建的的信息id
    /**
     * Content key for Collection, CommonSummary and ImpressionSummary, and the introduction text
     * of ImpressionTypeListInfo.
     */
    String JSON_KEY_INTRO                   = "intro";                  // 介绍
    String JSON_KEY_KEYWORD                 = "keyword";                // 关键字
    /**
     * City reads this with optBoolean, so an absent key means false.
     */
    String JSON_KEY_LEAF                    = "leaf";                   // 下层叶节点
    /**
     * AppProperties reads least as the minimum version code and new as the latest one.
     */
    String JSON_KEY_LEAST                   = "least";                  // 最少
    /**
     * AudioInfo's duration key.
     */
    String JSON_KEY_LENGTH                  = "length";                 // 长度
    String JSON_KEY_LIMIT                   = "limit";                  // 一页中最大数据量
    String JSON_KEY_MESSAGE                 = "message";                // 信息
    /**
     * MessageSummary's id key.
     */
    String JSON_KEY_MID                     = "mid";                    // 信息ID
    String JSON_KEY_MSG                     = "msg";                    // 信息
    /**
     * Title key for AudioInfo, Category, Collection, CommonSummary, District, ImpressionSummary
     * and ImpressionType. City accepts it as an alias, and Comment uses it as the user name.
     */
    String JSON_KEY_NAME                    = "name";                   // 名称
    String JSON_KEY_NAVID                   = "navid";                  // 根据项目的需求，新建的的id
    String JSON_KEY_NEW                     = "new";                    // 最新
    String JSON_KEY_NICKNAME                = "nicheng";                // 用户昵称
    String JSON_KEY_NID                     = "nid";                    // 消息id
    String JSON_KEY_NOTE                    = "note";                   // 说明
    String JSON_KEY_PAGE                    = "page";                   // 页数
    String JSON_KEY_PASSWORD                = "password";               // 密码
    String JSON_KEY_PATH                    = "path";                   // 路径
    /**
     * Image key for AudioInfo, Collection, CommonSummary, ImpressionSummary and ImpressionType,
     * and the portrait in AccountInfo. ImpressionTypeListInfo reads its header image from pic
     * instead.
     */
    String JSON_KEY_PHOTO                   = "photo";                  // 图片
    String JSON_KEY_PIC                     = "pic";                    // 图片
    String JSON_KEY_POINTX                  = "pointx";                 // x坐标
    String JSON_KEY_POINTY                  = "pointy";                 // y坐标
    String JSON_KEY_POSTCODE                = "postcode";               // 邮政编码
    String JSON_KEY_PRICE                   = "price";                  // 价格
    String JSON_KEY_PROVINCE                = "province";               // 省份
    String JSON_KEY_RESULT                  = "result";                 // 结果
    String JSON_KEY_RID                     = "rid";                    // 区域号
    String JSON_KEY_ROLE_ID                 = "role_id";                // 角色id
    /**
     * Comment's score key.
     */
    String JSON_KEY_SCORE                   = "score";                  // 评分
    String JSON_KEY_SECOND                  = "second";                 // 第二
    String JSON_KEY_SECTION                 = "section";                // 第几季
    String JSON_KEY_SID                     = "sid";                    // 项目编号
    /**
     * AccountInfo stores this count as checkinCount.
     */
    String JSON_KEY_SIGN                    = "sign";                   // 签到个数
    /**
     * These two hold bracketed names, and the brackets are part of each literal.
     */
    String JSON_KEY_SIGNIN_USERNAME         = "data[User][username]";   // 签到用户名字段
    String JSON_KEY_SIGNIN_PASSWORD         = "data[User][password]";   // 签到密码字段

    String JSON_KEY_STATUS                  = "status";                 // 状态, 0：关闭;1:打开
    String JSON_KEY_TEL                     = "tel";                    // 电话
    /**
     * Shared by CurrentWeather and FutureWeather.
     */
    String JSON_KEY_TEMPERATURE_RANGE       = "temperatureRange";       // 温度范围
    String JSON_KEY_THIRD                   = "thrid";                  // 第三
    String JSON_KEY_TID                     = "tid";                    // 索引根据项目的需求，新建的的tid
    /**
     * Time key for Comment and MessageSummary.
     */
    String JSON_KEY_TIME                    = "time";                   // 时间
    /**
     * MessageSummary's title key.
     */
    String JSON_KEY_TITLE                   = "title";                  // 标题或主题
    String JSON_KEY_TOKEN                   = "token";                  // 用户密钥
    String JSON_KEY_TOTAL                   = "total";                  // 总数
    /**
     * A scalar type for Collection and CommonSummary, but the array of ImpressionType entries in
     * ImpressionTypeListInfo.
     */
    String JSON_KEY_TYPE                    = "type";                   // 类型
    /**
     * Id key for Category and ImpressionType.
     */
    String JSON_KEY_TYPEID                  = "typeid";                 // 根据项目的需求，新建的的typeid
    /**
     * AppProperties reads this as apkUrl, and AudioInfo, ImpressionSummary and MessageSummary read
     * it as their link.
     */
    String JSON_KEY_URL                     = "url";                    // 网址
    String JSON_KEY_USERID                  = "userid";
    String JSON_KEY_USERNAME                = "username";               // 用户名
    String JSON_KEY_VIDEO                   = "video";                  // 视频
    /**
     * CurrentWeather configures this as its data key, and FutureWeather as its weather text key.
     */
    String JSON_KEY_WEATHER                 = "weather";                // 天气
    /**
     * FutureWeather's id key; CurrentWeather reads currentWeatherId instead.
     */
    String JSON_KEY_WEATHER_ID              = "weatherId";              // 天气Id
    String JSON_KEY_WEATHER_INDEX           = "weatherIndex";           // 天气指数
    /**
     * FutureWeather is the only model that configures a week key.
     */
    String JSON_KEY_WEEK                    = "week";                   // 星期
    String JSON_KEY_WIND                    = "wind";                   // 风
}
