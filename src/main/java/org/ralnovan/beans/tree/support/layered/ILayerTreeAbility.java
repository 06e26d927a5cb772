/*
 * Exposes an item's depth so the layered builder can nest items given in order.
 */
package org.ralnovan.beans.tree.support.layered;

import org.ralnovan.beans.tree.support.ITreeAbility;

/**
 * 层次团状结构能力划分接口：适用于层次不规则的树状结构！
 * 描述：层次树结构需要领悟到自己当前的层次信息。
 * 
 */
public interface ILayerTreeAbility extends ITreeAbility {

	int getLayer();
}
