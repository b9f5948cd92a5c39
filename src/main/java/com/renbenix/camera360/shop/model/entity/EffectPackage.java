/*
 * Extends Product with a list of effects and can be built from an existing Product by copying its
 * fields one by one.
 */
package com.renbenix.camera360.shop.model.entity;

import com.renbenix.camera360.effect.model.entity.Effect;

import java.util.List;

public class EffectPackage extends Product{

    public List<Effect> effects;

    public EffectPackage()
    {}
    /**
     * References are copied, not duplicated, so arrays and requirements are shared with the
     * source; version, installation, installTime, installProgress and totalPrice are not copied
     * and keep their defaults, and effects stays null.
     */
    public EffectPackage(Product aProduct) {
        productId = aProduct.productId;
        guid = aProduct.guid;
        name = aProduct.name;
        description = aProduct.description;
        icon = aProduct.icon;
        detail = aProduct.detail;
        imageList = aProduct.imageList;
        imageList2 = aProduct.imageList2;
        pregen = aProduct.pregen;
        pregen2 = aProduct.pregen2;
        price = aProduct.price;
        coin = aProduct.coin;
        purchaseType = aProduct.purchaseType;
        promoteType = aProduct.promoteType;
        recommendType = aProduct.recommendType;
        categoryId = aProduct.categoryId;
        itemCount = aProduct.itemCount;
        index = aProduct.index;
        opTime = aProduct.opTime;
        expireTime = aProduct.expireTime;
        purchaseHistory = aProduct.purchaseHistory;
        downloadPath = aProduct.downloadPath;
        requirements = aProduct.requirements;
    }
}
