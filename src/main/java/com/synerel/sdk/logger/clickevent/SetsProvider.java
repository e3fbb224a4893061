package com.synerel.sdk.logger.clickevent;

import com.synerel.sdk.logger.model.BaseCpSet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Supplies data for sets built in createSet: provideData first, provideFallbackData if that is
 * null, and fillSet only when both are null.
 */
public interface SetsProvider {
    @Retention(RetentionPolicy.SOURCE)
    @interface SetsActionMode {
    }

    /**
     * 当前节点的配置属性
     * @param widgetId 配置ID
     * @param action 点击行为
     * @param basicSet 配置数据集合
     * @return 如果不为空，会继承此节点的所有属性和ID
     */
    Object provideData(int widgetId, int action, BaseCpSet basicSet);

    /**
     * 回溯上一个节点的配置属性
     * @param basicSet 配置数据集合
     * @return 如果不为空，会继承上一个节点的所有属性和ID
     */
    Object provideFallbackData(BaseCpSet basicSet);

    /**
     * 主动往Set中填充ID
     * @param set 配置数据集合
     */
    void fillSet(BaseCpSet set);

    /**
     * 行为id
     * @return 行为id
     */
    @SetsActionMode
    int getAction();

    /**
     * 控件id
     * @return 控件id
     */
    int getWidgetId();
}
