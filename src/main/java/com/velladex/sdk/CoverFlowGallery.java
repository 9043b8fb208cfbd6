package com.velladex.sdk;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Screenshot gallery in cover flow: the picture in the middle faces the viewer, the ones beside
 * it turn away and step back the further they are from the middle.
 */
public final class CoverFlowGallery extends Gallery {

	private final Camera camera = new Camera();

	public CoverFlowGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float center = getWidth() / 2f;
		float offset = center > 0 ? (child.getLeft() + child.getWidth() / 2f - center) / center : 0;
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, Math.abs(offset) * 150);
		camera.rotateY(-offset * 50);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
