package com.jallezo.common;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite's place, motion and size: location moves by speed, which changes by acceleration.
 */
public class BaseSprite {

	public final Vector2 location;
	public final Vector2 speed = new Vector2();
	public final Vector2 acceleration = new Vector2();
	public final Rectangle bounds;
	public float width;

	public BaseSprite(float x, float y, float width, float height) {
		location = new Vector2(x, y);
		bounds = new Rectangle(x, y, width, height);
		this.width = width;
	}
}
