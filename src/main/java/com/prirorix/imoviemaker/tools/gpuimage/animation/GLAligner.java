/*
 * Positions a GLEntity inside its parent: centring places it at (parent size − own size) / 2, so
 * parent 1080 and width 540 give 270, and then adds the entity's translate offset.
 */
package com.prirorix.imoviemaker.tools.gpuimage.animation;

public class GLAligner {

	// 中心
	public static void center(GLEntity entity) {
		centerHorizontal(entity);
		centerVertical(entity);
	}

	// 水平居中
	public static void centerHorizontal(GLEntity entity) {
		float newX = (entity.getParentWidth() - entity.getWidth()) / 2f ;
		entity.setX(newX + entity.getTranslateX());
	}

	// 垂直居中
	public static void centerVertical(GLEntity entity) {
		float newY = (entity.getParentHeight() - entity.getHeight()) / 2f ;
		entity.setY(newY + entity.getTranslateY());
	}
}
