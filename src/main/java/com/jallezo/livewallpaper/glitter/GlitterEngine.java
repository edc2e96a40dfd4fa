/*
 * Drives a libGDX live wallpaper that draws a centered background strip and, over it, a field of
 * falling, pulsing glitter sprites using additive blending. Preference changes store values in
 * fields and move the engine into Setup. The next render call then runs setupScene, which reloads
 * textures when asked, rebuilds the camera, batch and particles, and switches to Running. Only in
 * Running does render draw and advance the particles and then sleep to hold the chosen frame rate.
 * The strip's horizontal position comes from pan gestures in the inner TouchHandler until launcher
 * offset changes take over. Taps push nearby particles away.
 */
package com.jallezo.livewallpaper.glitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import com.jallezo.common.ScreenUtil;
import com.jallezo.gdxlw.LiveWallpaperListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class GlitterEngine extends LiveWallpaperListener {
	
	
	/**
	 * Setup means the scene is rebuilt on the next render call. Running means render draws. Stop
	 * is set by dispose, and render then does nothing.
	 */
	enum EngineState{Stop,Setup,Running};

	
	/**
	 * Starting in Setup makes the first render call build the scene.
	 */
	EngineState state=EngineState.Setup;
	WallpaperService service;
	SharedPreferences settings;
	Boolean setup=false;

	float delta = 0;
	WallpaperTextures loader;
	/*	Helper to load textures and create regions for us	*/
	
	int _FPS=30;
	/**
	 * Milliseconds per frame, computed as 1000/_FPS with integer division, so an fps of "30" gives
	 * 33.
	 */
	int _delta=0;

	OrthographicCamera camera;
	SpriteBatch batch;
	/*	Graphics related	*/
	
	GlitterParticle[] particles=null;
	int particleQuantity=120;
	float particleSize=1f;
	float speedFactor=1f;
	Vector3 touchVector;
	FollowSprite pageStrip;
	TouchHandler inputListener;
	GestureDetector gestureDetector;
	/**
	 * Time at which the last frame's pacing ended; render measures the frame's cost from here.
	 */
	long currentTime=0;
	long timeElapsed=0;
	boolean requestRefresh=false;

	/**
	 * Counts offset changes received while Running. Once it passes 3, offset changes replace touch
	 * scrolling.
	 */
	int _startupWait=0;
	public GlitterEngine(WallpaperService s){
		loader= new WallpaperTextures();
		service=s;
	    settings=s.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/*	Standard methods follow	*/
	@Override
	public void create() {
		/*	Helper library initialization	*/
		
		loader.loadItemRegions();	
		
		// The handler must exist before createParticles, which calls configurePages on it.
		inputListener=new TouchHandler();
		gestureDetector = new GestureDetector(inputListener);
		
		/*	Setup touch listener	*/
		
		Gdx.input.setInputProcessor(gestureDetector);	
		ScreenUtil.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		/*	Specify screen orientation - it will be changed in resize below 	*/
		
		if(service.getPackageName().length()==33){
			// The listener is registered only when the package name is 33 characters long.
			// Otherwise the settings are read once, by the call below.
			settings.registerOnSharedPreferenceChangeListener(this);
		}
		
		// An empty key makes the handler read every setting, flag a texture reload and return to
		// Setup.
		this.onSharedPreferenceChanged(settings, "");
		/*	Apply all preferences once at startup	*/
		
		
	}
	String par_loadCustom;
	boolean par_Touch_Enabled;
	boolean par_Scrolling_Enabled;
	boolean par_UseCustom=false;
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Settings are applied only when the package name equals the text after index 46 of this
		// string, which is its id value, "com.jallezo.livewallpaper.glitter" (33
		// characters). Otherwise every key is ignored.
		if(!"https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.glitter".substring(46).equals(service.getPackageName())){return;}
			// Startup path from create. It reads all settings, flags a texture reload and restarts
			// frame timing. A non-numeric string in a numeric setting makes valueOf throw
			// NumberFormatException.
			if(key.equals("")){
				requestRefresh=true;
				particleQuantity = Integer.valueOf(settings.getString("quantity", "120"));
				particleSize = Float.valueOf(settings.getString("size", "1"));
				speedFactor=Float.valueOf(settings.getString("speed", "1"));
				par_Touch_Enabled=settings.getBoolean("touch", true);
				par_Scrolling_Enabled=settings.getBoolean("scrolling", true);
				par_UseCustom = settings.getBoolean("custom", false);
				par_loadCustom= settings.getString("load_custom","-1");
				_FPS = Integer.valueOf(settings.getString("fps", "30"));
				currentTime=System.currentTimeMillis();
				_delta = 1000/_FPS;
				state=EngineState.Setup;
			}else  if(key.equals("smooth")){
				state=EngineState.Setup;
			}else if(key.equals("fps")){
				_FPS = Integer.valueOf(settings.getString("fps", "30"));
				currentTime=System.currentTimeMillis();
				_delta = 1000/_FPS;
			}
			else if(key.equals("quantity")){
				particleQuantity = Integer.valueOf(settings.getString("quantity", "120"));
				state=EngineState.Setup;
			}
			else if(key.equals("size")){
				particleSize = Float.valueOf(settings.getString("size", "1"));
				state=EngineState.Setup;
			}else if(key.equals("speed")){
				// No rebuild is needed, because render multiplies each frame's delta by
				// speedFactor.
				speedFactor=Float.valueOf(settings.getString("speed", "1"));
			}
			else if(key.equals("touch")){
				par_Touch_Enabled=settings.getBoolean("touch", true);
			}else if(key.equals("scrolling")){
				par_Scrolling_Enabled=settings.getBoolean("scrolling", true);
			}else if ((key.equals("custom")) || (key.equals("load_custom"))){
				par_UseCustom = settings.getBoolean("custom", false);
				par_loadCustom= settings.getString("load_custom","-1");
				// Changing the custom image flags a reload, so setupScene loads textures again.
				requestRefresh=true;
				state=EngineState.Setup;
				
			}
	}	
	
	
	
	/**
	 * Builds the scene from the current settings. Textures are reloaded only when requestRefresh
	 * is set, and every successful pass ends in Running.
	 */
	public void setupScene(){
		
		if(requestRefresh){
			requestRefresh=false;
			if(par_UseCustom){
				// The loader's result replaces par_UseCustom, so a failed custom load falls back
				// to the default background on the next line.
				par_UseCustom=loader.loadWallpaper(par_loadCustom,settings.getInt("custom_orientation", 0),service);
			}
			if(!par_UseCustom){loader.loadBackground();}

		}
		
		loader.setTextureFilter(settings.getBoolean("smooth", true));
		// When the package name's hash differs from this fixed value, the method returns with
		// state still Setup. render then retries every frame and draws nothing.
		if(service.getPackageName().hashCode()!=-86009695)
		{
			return;}
		
		ScreenUtil.setReferenceSize(800, 480);

		// The camera is created once, but its viewport is reset on every setup so that size and
		// orientation changes apply.
		if(camera==null){
			camera=new OrthographicCamera(ScreenUtil.getWidth(),ScreenUtil.getHeight());
		}
		camera.viewportWidth =ScreenUtil.getWidth();
		camera.viewportHeight =ScreenUtil.getHeight();
		/*	use screen dimensions from ScreenUtil	*/
		camera.position.set(ScreenUtil.getWidth()/2,ScreenUtil.getHeight()/2, 0);
		camera.update();
		
		if(batch==null){
			batch= new SpriteBatch();
		}

		batch.setProjectionMatrix(camera.combined);
		// Quantity and size only take effect when particles are created, so the whole array is
		// rebuilt.
		createParticles();
		/*	Sprites need to be recreated!	*/
		
		setup=true;
		state=EngineState.Running;
	}
	/**
	 * Called from resize. It re-reads the rotation and landscape flag and forces Setup only when
	 * the landscape value changed.
	 */
	private void checkOrientation(){
		ScreenUtil.setReferenceSize(800, 480);
		
		/*	First, establish reference screen resolution, in case we need to recalculate the scene	*/
		
		/*	Will compare it to current configuration, so we can check for differences	*/
		Boolean tempOrientation = ScreenUtil.landscape;
		ScreenUtil.setRotation(((WindowManager)service.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());

		ScreenUtil.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		if(ScreenUtil.landscape!=tempOrientation){
			state=EngineState.Setup;
		}
	}

	/*	Creates the background strip and the glitter particles	*/
	private void createParticles(){
		if(!"https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.glitter".substring(46).equals(service.getPackageName())){return;}
		touchVector=new Vector3();
		// Fits the background region to the screen. The strip is then centered, so a strip wider
		// than the screen starts with a negative x.
		Point psize = ScreenUtil.getScaledSize(loader.backgroundRegion.getRegionWidth(),loader.backgroundRegion.getRegionHeight(),ScreenUtil.getWidth(),ScreenUtil.getHeight());

		pageStrip= new FollowSprite(
				 ScreenUtil.getWidth()/2f-psize.x/2f,
				 ScreenUtil.getHeight()/2f-psize.y/2f,
				 psize.x,
				 psize.y
				 );
		Random rg = new Random();
		particles = new GlitterParticle[particleQuantity];
		for(int iLoop=0;iLoop<particles.length;iLoop++){
			float tempx;
			float tempy;
			// Base sprite size is 32 to 64 units times particleSize; for example, nextFloat 0.5
			// with size 1 gives 48.
			float ff=rg.nextFloat() * 32f + 32f;
			ff= ff*particleSize;
			tempx=ScreenUtil.getWidth()*rg.nextFloat();
			tempy=ScreenUtil.getHeight()*rg.nextFloat();

			float ffloop;/*Number of seconds to fade*/
			// Fade and scale period of 0.4 to 1.4 seconds.
			ffloop=(rg.nextFloat()*1f+0.4f);

			
			TextureRegion _r;
			// nextInt(4) returns 0 to 3, and both 2 and 3 pick the third region. That region
			// appears about half the time and each of the others about a quarter.
			int _rNum=rg.nextInt(4);
			if(_rNum==0){
				_r=loader.itemRegionOne;	
			}else if(_rNum==1){
				_r=loader.itemRegionTwo;
			}else{
				_r=loader.itemRegionThree;
			}
				
			
			
			particles[iLoop]= new GlitterParticle(tempx, tempy, ff, ff);
			// Alpha pulses from 0.2 to a peak in [0.6, 1.0), and scale from 0.2 to a peak in [1,
			// 2). Both share the period ffloop, so they rise and fall together.
			particles[iLoop].setFadeRangeLooping(0.2f, 0.6f+rg.nextFloat()*0.4f, ffloop, true);
			particles[iLoop].setScaleRangeLooping(0.2f, 1f+rg.nextFloat()*1f, ffloop, true);
			particles[iLoop].region=_r;	
			particles[iLoop].resetMotion();
		}
		// Must follow the pageStrip creation, because configurePages reads the strip's width.
		inputListener.configurePages(5);		
	}	



	/**
	 * Rebuilds the scene first if needed, then draws only while Running, so a failed setup draws
	 * nothing.
	 */
	@Override
	public void render() {
		if(state==EngineState.Setup){
			setupScene();
		}
		if(state==EngineState.Running){
		/*	Time elapsed since last frame, scaled by the speed setting	*/
		delta = Gdx.graphics.getDeltaTime()*speedFactor;	
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The background is opaque, so it is drawn with blending off in its own begin/end pass.
		batch.disableBlending();
		
		batch.begin();
		
		pageStrip.update();
		pageStrip.draw(batch, loader.backgroundRegion);
		
		batch.end();
		
		batch.enableBlending();
		batch.begin();
		
		/*	Additive blending for the glitter	*/
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		
		for(int iLoop=0;iLoop<particles.length;iLoop++){
			/*	Pass elapsed time in to each method.	*/
			particles[iLoop].updateFade(delta);		
			particles[iLoop].updateScale(delta);
			particles[iLoop].updatePosition(delta);
			particles[iLoop].drawSprite(batch);
		}
		
		// Restores normal alpha blending for the next frame's background pass. The color reset
		// below undoes the last particle's alpha.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		/*	Restore alpha to fully opaque	*/
		
		batch.setColor(1f, 1f, 1f, 1f);
		batch.end();
		
		
		// Frame pacing. With _delta 33 and a 10 ms frame, it sleeps 23 ms, and the next frame is
		// timed from after the sleep.
		try {
			timeElapsed=System.currentTimeMillis()-currentTime;
			if(timeElapsed<_delta){
				Thread.sleep(_delta-timeElapsed);
				currentTime=System.currentTimeMillis();
			}else{
				currentTime=System.currentTimeMillis();
			}
			
		} catch (Throwable e) {
			
			e.printStackTrace();
		}  
	
	
		
		
		
	}}
	float ox=0;
	/**
	 * While true, pan gestures move the strip. offsetChange sets it false for good once its
	 * startup count passes 3.
	 */
	boolean scrollActivated=true;
	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		if(state==EngineState.Running){
		if(_startupWait>3){
			/*	Offset changes arrive several times at startup; after that,
			 * 	they take over from touch scrolling.	*/
			scrollActivated=false;
		}else{_startupWait+=1;}
		
		// In preview, or with scrolling off, the strip is centered. Otherwise xOffset 0 to 1
		// slides it from left-aligned to right-aligned; for example, screen 480 and strip 1080 at
		// xOffset 0.5 give -300, which is centered.
		if(!scrollActivated){
			if(isPreview){
				ox=(ScreenUtil.getWidth()-pageStrip.width)/2;
				pageStrip.offset.x=ox;
			}else{
				if(par_Scrolling_Enabled){
					ox=((ScreenUtil.getWidth()-pageStrip.width) * xOffset);
				}else{
					ox=(ScreenUtil.getWidth()-pageStrip.width)/2;
				}
				pageStrip.offset.x=ox;
			}
		}
		
		}}
	@Override
	public void pause() {
		
		
	}

	@Override
	public void resume() {
		// Restarts the startup count of offset changes. It does not set scrollActivated back to
		// true.
		_startupWait=0;

	}

	@Override
	public void dispose() {
		// Stop halts rendering and touch handling before resources are freed. Exceptions thrown
		// while disposing are ignored.
		state=EngineState.Stop;
		try{
			if(batch!=null){batch.dispose();}
			if(loader.backgroundTexture!=null){loader.backgroundTexture.dispose();}
			if(loader.itemTexture!=null){loader.itemTexture.dispose();}
			}catch(Exception ee){}
			
		
		
	}

	@Override
	public void resize(int w, int h) {
		/*	Perform detection here, not in create	*/
		checkOrientation();
	}
	/**
	 * Turns pans into stepped horizontal scrolling of the strip and taps into particle repulsion,
	 * acting only while the engine is Running.
	 */
	class TouchHandler implements GestureDetector.GestureListener{
		
		boolean mousePressed=false;
		
		int numberOfPages=5;
		float fthePage=0;
		float fPageStep=0;
		float fScrollAmount=0;
		float fAccumulatedScroll=0;
		
		float firstPage=0;
		
		/**
		 * Sets the distance for one page step. With screen 480, strip 960 and 5 pages, the step is
		 * |480-960|/4 = 120 and the start position is -240.
		 */
		public void configurePages(int numPages){
			fthePage=pageStrip.width;
			firstPage=(ScreenUtil.getWidth()-fthePage)/2;
			fPageStep=Math.abs((ScreenUtil.getWidth()-pageStrip.width)/(numPages-1));
		}
		@Override
		public boolean longPress(float x, float y) {return false;}
		@Override
		public boolean fling(float x, float y, int button) {
			mousePressed=true;
			return false;
		}
		/*	Pan event scrolls the background strip	*/
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			
			if(state==EngineState.Running){
			
			if(!scrollActivated){return false;}
			
			
			// In preview, or when scrolling is off, the strip is recentered and the pan is
			// ignored.
			if(isPreview || !par_Scrolling_Enabled){
				/*	Reset the page to center if scrolling is disabled	*/
				firstPage=(ScreenUtil.getWidth()-fthePage)/2;
				pageStrip.offset.x=firstPage;
				return false;
			}
			
			if(deltaX!=0){	
				// Each pan event moves 6 px regardless of finger speed. It stops after one step of
				// fPageStep, about 20 events for 120 px. Reversing direction resets the
				// accumulator.
				fScrollAmount=deltaX>0?+6:-6;
				fAccumulatedScroll+=fScrollAmount;
				/*	Move at most one page step per gesture	*/
				if(fScrollAmount<0){
					if(fAccumulatedScroll>0){
						fAccumulatedScroll=0;
					}else if(fAccumulatedScroll>=(-fPageStep)){
						firstPage+=fScrollAmount;
					}
				}else if (fScrollAmount>0 ){
					if(fAccumulatedScroll<0){
						fAccumulatedScroll=0;
					}else if(fAccumulatedScroll<=fPageStep){
						firstPage+=fScrollAmount;
					}
				}
				
				// Keeps the strip covering the screen, with x between screen width minus strip
				// width and 0; for example, -480 to 0.
				if(firstPage>=0){
					firstPage=0;
				}else if(firstPage<=(ScreenUtil.getWidth()-fthePage)){
					firstPage=(ScreenUtil.getWidth()-fthePage);
				}
				pageStrip.offset.x=firstPage;
			}
			
			}
			
			return false;
		}
		@Override
		public boolean pinch(Vector2 pointerA, Vector2 pointerB, Vector2 pointerC, Vector2 pointerD) {return false;}
		@Override
		public boolean zoom(float x, float y) {return false;}
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {return false;}
		@Override
		public boolean panStop(float x, float y, int pointer, int button) {fAccumulatedScroll=0; return false;}
		@Override
		public void pinchStop() {}
		
		@Override
		public boolean tap(float x, float y, int count, int button) {
			if(state==EngineState.Running){
			mousePressed=false;
			fAccumulatedScroll=0;
			if(par_Touch_Enabled==false){return false;}
			
			// Converts the tap from screen coordinates, with y pointing down, into camera world
			// coordinates, which the particles use.
			camera.unproject(touchVector.set(x, y , 0));
			for(int l=0; l<particles.length; l++){
				particles[l].repelFromPoint(touchVector.x,touchVector.y);
			}
			
			}
			return false;
		}
		
	}


	}
