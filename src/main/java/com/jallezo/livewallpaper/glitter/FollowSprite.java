package com.jallezo.livewallpaper.glitter;

import com.jallezo.graphics.BaseSprite;
import com.badlogic.gdx.math.f;

public class FollowSprite extends BaseSprite{

	public final f target;
	
	public FollowSprite(float x, float y,float width,float height){
		super(x,y,width,height);
		target = new f(x,y);
	}
	
	public void update(){
		// Each update moves x 10% of the remaining distance toward the target, so it eases in and
		// never quite reaches it. The y position is not followed.
		position.d += (target.d - position.d) * 0.1f;
	}
	
	public void draw(com.badlogic.gdx.graphics.g2d.a sb,com.badlogic.gdx.graphics.g2d.b region){
		sb.a(region, position.d, position.e, bounds.e, bounds.f);
	}
}
