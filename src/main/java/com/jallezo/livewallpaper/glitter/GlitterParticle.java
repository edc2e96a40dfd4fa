/*
 * Models a single glitter sprite on top of BaseSprite's location, speed, acceleration and bounds.
 * It falls under its own speed and growing acceleration, plus a push from taps that decays each
 * frame. Its alpha and scale move between ranges on timers that reverse at each end when looping.
 * The engine calls updateFade, updateScale, updatePosition and drawSprite once per frame, and the
 * particle sends itself back to the top once it falls far enough below the screen.
 */
package com.jallezo.livewallpaper.glitter;

import com.jallezo.common.BaseSprite;
import com.jallezo.common.ScreenUtil;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class GlitterParticle  extends BaseSprite  {
	
    float depth=1;
	/**
	 * One flag covers both fade and scale, so whichever of the two Looping setters runs last
	 * decides it for both.
	 */
	boolean looping=false;
	float alpha=1;
	TextureRegion region;
	
	float fadeMin=1;
	float fadeMax=1;
	float incrFade=0;
	float fadeDuration=0;
	float fadeTimeElapsed=0;
	
	float fadePerc=0;
	
	
	
	float _scale=1;
	float startScale=1;
	float endScale=1;
	float incrScale=0;
	float _scaleDuration=0;
	float _scaleTimeElapsed=0;
	float _scalePerc=0;
	
	/**
	 * Extra velocity from taps, added to speed when moving. It is multiplied by 0.92 each frame,
	 * so 100 becomes 92 and then 84.64.
	 */
	Vector2 velocity;
	
	Random r;
	
	final Vector2 position;
	
	public GlitterParticle(float sx, float sy, float iSWidth, float iSHeight) {
		super(sx, sy, iSWidth, iSHeight);
		velocity = new Vector2();
		r = new Random();
		position= new Vector2(sx, sy);
	}
	
	
	
	
	public void updatePosition(float delta){ 
		


		/*	Apply acceleration to the speed, then move by speed plus touch velocity,
		 * 	scaled by delta time so sprites aren't bound to frame rate	*/	
		speed.add(acceleration);
		// Acceleration is added once per frame without delta, but the move itself is scaled by
		// delta.
		location.add(((speed.x+velocity.x)*delta),((speed.y+velocity.y)*delta));

		/*	Touch velocity decays every frame	*/
		velocity.x*=0.92f;
		velocity.y*=0.92f;
		
		this.recycleIfBelowScreen();
		/*	Recreate particle at top if it is below the screen bounds	*/
	}
	
	public void updateFade(float delta){
		fadeTimeElapsed+=delta;
        /*Percentage of time elapsed*/
		fadePerc=(fadeTimeElapsed/fadeDuration);
		
		// At the end of a period alpha snaps to fadeMax. When looping, min and max swap so the
		// next period runs back, for example from 0.2 up to 0.8 and then from 0.8 down to 0.2.
		if(fadeTimeElapsed>=fadeDuration){
			alpha=fadeMax;
			if(looping){
				setFadeRange(fadeMax, fadeMin, fadeDuration);
			}
		}else{
			// Linear interpolation: with min 0.2, range 0.6 and half the time elapsed, alpha is
			// 0.5.
			alpha=fadeMin + (incrFade * fadePerc);
		}
	}
	public void setFadeRangeLooping(float minAlpha, float maxAlpha, float dur,boolean loop){
		setFadeRange(minAlpha, maxAlpha, dur);
		this.looping=loop;
	}
	public void setFadeRange(float minAlpha, float maxAlpha, float dur){
		alpha=minAlpha;
		fadeMin=minAlpha;
		fadeMax=maxAlpha;
		incrFade=maxAlpha-minAlpha;
		fadeTimeElapsed=0;
		fadeDuration=dur;
	}
	public void updateScale(float delta){
		_scaleTimeElapsed+=delta;
        /*Percentage of time elapsed*/
		_scalePerc=(_scaleTimeElapsed/_scaleDuration);
		
		if(_scaleTimeElapsed>=_scaleDuration){
			_scale=endScale;
			if(looping){
				setScaleRange(endScale, startScale, _scaleDuration);
			}
		}else{
			_scale=startScale + (incrScale * _scalePerc);
		}
	}
	public void setScaleRangeLooping(float minScale, float maxScale, float dur,boolean loop){
		setScaleRange(minScale, maxScale, dur);
		this.looping=loop;
	}
	public void setScaleRange(float minScale, float maxScale, float dur){
		_scale=minScale;
		startScale=minScale;
		endScale=maxScale;
		incrScale=maxScale-minScale;
		_scaleTimeElapsed=0;
		_scaleDuration=dur;
	}
	
	public void drawSprite(SpriteBatch batch){
			batch.setColor(1,1, 1, alpha);
			// The origin is the sprite's center, so scaling grows and shrinks it around that
			// center.
			batch.draw(region, location.x, location.y,bounds.width/2,bounds.height/2,bounds.width,bounds.height,_scale,_scale, 0f);
	}

	
	public void recycleIfBelowScreen(){
		// Recycles the particle only once it lies two sprite heights below the bottom edge, so
		// even an enlarged sprite is fully out of view.
		if(location.y <(-bounds.height*2)){
			this.respawnAtTop();
		}
		}
	float forceDistanceSq=0;
	float forceDistanceX=0;
	float forceDistanceY=0;
	double _angle;
	
	
	
	/**
	 * Squared distance limit of 36000, which is a radius of about 190 units.
	 */
	float cutoff=60*60*10;
	/*	Pushes the particle away from a touch point within the cutoff distance	*/
	public boolean repelFromPoint(float x, float y){
		boolean shouldBreak=false;
		forceDistanceX=(x-location.x);
		forceDistanceY=(y-location.y);
		forceDistanceSq=(forceDistanceX*forceDistanceX)+(forceDistanceY*forceDistanceY);
		if(forceDistanceSq<(cutoff)){
			
			shouldBreak=true;
			float _s=2f;
			_angle=Math.atan2(forceDistanceY, forceDistanceX);
			// The angle points toward the touch, so this gives twice the offset away from it, less
			// one unit. A particle 100 units right of the touch gets velocity.x = (100 - 1) * 2 =
			// 198.
			velocity.x=(float)((location.x+Math.cos(_angle))-x)*(_s);
			velocity.y=(float)((location.y+Math.sin(_angle))-y)*(_s);

			// A small opposing acceleration that builds up in speed.x, for example -0.792 per
			// frame for 198. It lasts until respawnAtTop or resetMotion zeroes acceleration.x.
			acceleration.x=-velocity.x*0.004f;
		}
		return shouldBreak;
	}
	
	/*	Respawns the particle at the top edge of the screen	*/
	public void respawnAtTop(){
		location.x=((float) (Math.random()*ScreenUtil.getWidth()));
		location.y=ScreenUtil.getHeight();
		
		// Falls at 120 to 200 units per second, and each frame adds 0.01 to 2.01 more downward
		// speed.
		speed.set(0f,-((r.nextFloat()*80f+120f)));
		acceleration.set(0f,-(r.nextFloat()*2.0f+0.01f));
		
		alpha=r.nextFloat()*0.4f+0.2f;
		// Resetting the fade timer restarts the current fade period, so the next updateFade
		// replaces the random alpha.
		fadeTimeElapsed=0;
		depth=r.nextFloat()*4+1;	
	}
	/**
	 * Same motion reset as respawnAtTop, but the particle keeps its current location.
	 */
	public void resetMotion(){
		speed.set(0f,-((r.nextFloat()*80f+120f)));
		acceleration.set(0f,-(r.nextFloat()*2.0f+0.01f));
		alpha=r.nextFloat()*0.4f+0.2f;
		fadeTimeElapsed=0;
		depth=r.nextFloat()*4+1;
	}

}
