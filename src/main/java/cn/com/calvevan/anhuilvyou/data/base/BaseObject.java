package cn.com.calvevan.anhuilvyou.data.base;

/**
 * Abstract base object.
 */
public abstract class BaseObject {

}
