/*
 * Draws a sprite whose x eases toward offset.x on each update, while y is never changed here.
 */
package com.jallezo.livewallpaper.glitter;

import com.jallezo.common.BaseSprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class FollowSprite extends BaseSprite{

	public final Vector2 offset;
	
	public FollowSprite(float x, float y,float width,float height){
		super(x,y,width,height);
		offset = new Vector2(x,y);
	}
	
	public void update(){
		// Closes a tenth of the remaining gap per call, so from 0 toward 100 x goes 10, then 19,
		// then 27.1.
		location.x += (offset.x - location.x) * 0.1f;
	}
	
	public void draw(SpriteBatch sb,TextureRegion region){
		sb.draw(region, location.x, location.y, bounds.width, bounds.height);
	}
}
