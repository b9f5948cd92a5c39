package us.renbenix.aisdk.components.data;

/**
 * 数据基类
 */
abstract public class AIDataBase
{
}
