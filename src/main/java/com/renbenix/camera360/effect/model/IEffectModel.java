package com.renbenix.camera360.effect.model;

import com.renbenix.camera360.base.BaseModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.effect.model.entity.EffectType;
import com.renbenix.camera360.shop.model.entity.EffectPackage;

import java.io.File;
import java.util.List;

/**
 * IEffectModel, Effect模块数据对外访问接口
 */
public interface IEffectModel {

    /**
     * 获取model中的风格分类列表
     * @param usage EFFECT - 应用内使用的有效特效分类
     *              OTHER - 其他分类
     *              ALL - 所有分类列表数据
     */
    public List<EffectType> getEffectTypes(EffectTypeUsage usage);

    /**
     * 产生指定分类的滤镜列表
     * @param effectType 特效分类
     */
    public List<Effect> getEffects(EffectType effectType);

    /**
     * 根据分类key查询特效分类
     * @param key 特效分类key
     */
    public EffectType getEffectTypeByKey(String key);

    /**
     * 根据分类key查询特效列表
     * @param typeKey 类型key
     */
    public List<Effect> getEffectsByTypeKey(String typeKey);

    /**
     * 根据特效packKey获取effect
     */
    public List<Effect> getEffectsByPackKey(String guid);

    /**
     * 根据特效key查询所属的分类
     * @param effectKey 特效key
     */
    public EffectType getEffectTypeByEffectKey(String effectKey);

    /**
     * 根据特效key查询特效信息
     * @param key 特效key
     */
    public Effect getEffectByKey(String key);

    /**
     * 查询一个特效分类中包含的特效包
     * @param type 特效分类
     * @return pack key 列表
     */
    public List<String> getPackKeyListInEffectType(EffectType type);

    /** 获取当前安装目录 */
    public File getInstalledDir();

    /**
     * Directory path as a string; may be null, as EffectModel returns.
     */
    public String getShaderDir();

    /** 清除特效分类是否新特效分类的标志 */
    public void clearEffectTypeNewFlag(String key);
    /** 清除一个特效是否为新特效标志 */
    public void clearEffectNewFlag(String key);

    /**
     * 安装一个特效包
     */
    public boolean install(EffectPackage effectPackage, BaseModel.Callback progressCallback);

    /**
     * 卸载一个特效包
     */
    public boolean uninstall(EffectPackage effectPackage, BaseModel.Callback progressCallback);

    /**
     * 更新首页图片
     */
    public boolean updateFrontImage(String url, String signature);

    /**
     * 全量更新特效分类列表
     * @param reorderList 重新排序的特效分类
     * @param uninstallList 需要卸载的特效分类
     */
    public boolean updateEffectTypeList(List<EffectType> reorderList, List<EffectType> uninstallList);

    //提供查询请求参数
    enum EffectTypeUsage {
        /*显示在背景页面的分类*/
        EFFECT,
        /*其他不允许显示在背景页面的分类*/
        OTHER,
        /*所有分类*/
        ALL
    }
}
