package cn.com.calvevan.anhuilvyou.library;

/**
 * 定义地图状态
 */
public class MapStatus {

	/**
	 * 地图旋转角度
	 */
	public int rotation;

	/**
	 * 地图俯视角度
	 */
	public int overlooking;

	/**
	 * 缩放级别
	 */
	public float zoomLevel;

	/**
	 * 地图中心点x坐标
	 */
	public int longitude;

	/**
	 * 地图中心点y坐标
	 */
	public int latitude;

	/**
	 * 地图中心点所在屏幕坐标X值
	 */
	public int screenPointX;

	/**
	 * 地图中心点所在屏幕坐标Y值
	 */
	public int screenPointY;
}
