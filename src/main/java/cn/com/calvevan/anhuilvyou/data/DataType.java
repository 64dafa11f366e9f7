/*
 * Integer codes naming the kind of data a request or list holds; as interface fields they are
 * implicitly public static final. Category, City and ImpressionTypeListInfo pass them to
 * DataList.setDataType when they parse child lists.
 */
package cn.com.calvevan.anhuilvyou.data;

public interface DataType {

    int DATA_CITY                   = 1;                            // 获取城市数据
    int DATA_TOPIC_SUMMARY          = 2;                            // 获取专题简要数据
    int DATA_NAVIGATION             = 3;                            // 获取底导航
    int DATA_NEWS_SUMMARY           = 4;                            // 获取新闻简要数据
    int DATA_SCENERY_TYPE           = 5;                            // 获取景区类型
    int DATA_SCENERY_SUMMARY        = 6;                            // 获取景区简要数据
    int DATA_ROUTE_TYPE             = 7;                            // 获取线路类型
    int DATA_ROUTE_SUMMARY          = 8;                            // 获取线路简要数据
    int DATA_COMMON_SUMMARY         = 9;                            // 获取通用简要数据
    int DATA_COMMENT                = 10;                           // 获取点评
    int DATA_SCENERY_PHOTO          = 11;                           // 景区图集
    int DATA_SCENERY_AUDIO          = 12;                           // 景点音频
    int DATA_SCENERY_VIDEO          = 13;                           // 景点视频
    /**
     * ImpressionTypeListInfo tags its type list with this code.
     */
    int DATA_IMPRESSION_TYPE        = 14;                           // MyImpression主页
    int DATA_IMPRESSION_SUMMARY     = 15;                           // MyImpression列表中各个项
    int DATA_NEWS_TYPE              = 16;                           // 新闻分类
    int DATA_MY_COMMENT             = 17;                           // 获取账户点评
    int DATA_COLLECTION             = 18;                           // 我的收藏
    int DATA_MESSAGE_SUMMARY        = 19;                           // 消息
    int DATA_CATEGORY               = 20;                           // 特产分类
    /**
     * Category tags its child list with this code.
     */
    int DATA_SUBCATEGORY            = 21;                           // 吃住行游子分类
    /**
     * City tags its district list with this code.
     */
    int DATA_DISTRICT               = 22;                           // 获取区县
    int DATA_CURRENT_WEATHER        = 23;                           // 当前天气
    int DATA_FUTURE_WEATHER         = 24;                           // 预测天气
    int DATA_TEA_TYPE               = 25;
    int DATA_TEA_SUMMARY            = 26;

    int DATA_SPORT_TYPE             = 25;
    int DATA_SPORT_SUMMARY          = 26;
}
