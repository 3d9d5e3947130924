/*
 * Simulates and draws the player's car in a vertical race. act advances the effect timers and
 * calls move, which turns the acceleration input into engine revs, gear changes and speed, all
 * scaled by the user's skill values. move also sways the car sideways while isZanos holds, scrolls
 * it up the track, then repositions the lights and drops tire marks. render and the draw methods
 * paint the marks, body, exhaust, smoke and nitro around the same x, y and rotation. The
 * constructor sets up sizes, animations and particles but no lights, so initLight must run before
 * act, setCarOn or setLightOn.
 */
package com.welbenix.carza;

import box2dLight.ConeLight;
import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.welbenix.carza.info.CarInfo;
import com.welbenix.carza.info.EffectsAnimationInfo;
import com.welbenix.carza.util.AnimationUtils;
import com.welbenix.carza.util.Light2DUtil;

import java.util.ArrayList;
import java.util.List;

public class Car {
	
	/**
	 * move branches on these. Before the start only the revs change and the car stays in place. In
	 * the race, speed follows the skill multipliers. Once finished, braking is forced.
	 */
	public static int STATE_BEFORE_START = -1;
	public static int STATE_RACE = 0;
	public static int STATE_FINISHED = 1;
	
	/**
	 * Highest gear; upshifts stop here.
	 */
	public static int MAX_TRANSISSION = 6;
	/**
	 * Rev cap during the race. Before the start the cap is 2000 lower, at 6000.
	 */
	public static int MAX_ENGINE_ROTATION = 8000;
	/**
	 * Added to rotation to aim the headlight cones: rotation 0 draws the car pointing up, which is
	 * 90 degrees in the lights' angle convention.
	 */
	public static int ANGLE_ADJUSTMENT = 90;
	/**
	 * Sway bound in degrees, checked before each step, so rotation can pass it by one step.
	 */
	public static int MAX_ROTATION_ANGLE = 20;
	
	public CarInfo carInfo;

	public float width;
	public float height;
	
	public float startX;
	public float startY;

	public float x;
	public float y;

	/**
	 * Forward speed in pixels per second, since move adds velocity * delta to y. It is clamped to
	 * 0..user.speed.
	 */
	public float velocity;
	public int state;
	
	/**
	 * Set by callers: positive accelerates, while zero or negative lets revs and speed fall 2.5
	 * times faster. It is forced to -1 after the finish.
	 */
	public float acceleration;
	/**
	 * Seconds of unbroken acceleration. act zeroes it when acceleration is not positive, and
	 * isZanos compares it with DRIVE_SKILL.
	 */
	public float accelerationTime;
	
	/**
	 * Total distance driven; unlike y, it is not reset when the track wraps.
	 */
	public float distance;
	/**
	 * Engine revs, kept within 0..MAX_ENGINE_ROTATION by move. They also choose the band in both
	 * rev-based multipliers.
	 */
	public float engineRotation;
	
	public PointLight leftHeadGabaritlight;
	public PointLight rightHeadGabaritlight;
	
	public ConeLight leftHeadlight;
	public ConeLight rightHeadlight;
	
	public PointLight leftBacklight;
	public PointLight rightBacklight;

	public boolean carOn;

	public boolean stoped;
	
	/**
	 * Seconds of unbroken acceleration after which the car starts to sway.
	 */
	private float DRIVE_SKILL = 1.5f;
	
	/**
	 * Not advanced in this class; finishRace reads it to compute raceRecordTime.
	 */
	public float raceTime = 0f;
	public float raceRecordTime = 0f;
	
	private float animationFireTime = 0;
	
	/**
	 * Rear-edge y at which the last pair of tire marks was dropped.
	 */
	private float lastSledY;
	/**
	 * Tire marks: x and y are the mark centre, and z is 1 if the mark was laid while swaying, else
	 * 0. The list grows until the track wraps.
	 */
	private List<Vector3> sledShinList = new ArrayList<Vector3>();
	
	private float animationBackSmokeTime = 0;
	private float animationTurboSmokeTime = 0;
	private float animationNitroTime = 0;
	private float animationWheelSmokeTime = 0;
	
	/**
	 * Body rotation in degrees. The body, every effect and the light offsets turn by it.
	 */
	private float rotation = 0;
	/**
	 * +1 or -1: the side the sway is currently moving towards.
	 */
	private float rotationDirection = 1;
	
	/**
	 * True while velocity is above 95% of the top speed. It swaps the exhaust flames for nitro,
	 * and its rising edge plays the sound once.
	 */
	public boolean nitroOn;

	/**
	 * Current gear, 0..MAX_TRANSISSION.
	 */
	public int engineTransmition = 0;
	
	/**
	 * Width is two map tiles and height keeps the texture's aspect: a 100x200 region with 32-pixel
	 * tiles gives 64x128. The start is centred across the map and 30 tiles up.
	 */
	public Car(CarInfo carInfo){
		this.carInfo = carInfo;
		
		this.width = GameApplication.get().getMapTileWidth() * 2;
		this.height = getTextureRegion().getRegionHeight() * this.width / getTextureRegion().getRegionWidth();
		
		startX = GameApplication.get().getMapWidth() * GameApplication.get().getMapTileWidth() / 2f;
		startY = GameApplication.get().getMapTileWidth() * 30;
		
		x = startX;
		y = startY;
		
		state = STATE_BEFORE_START;

		animationFire = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_FIRE);
		animationFireSmall = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_FIRE_SMALL);
		animationNitro = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_NITRO);
		animationBackSmoke = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_SMOKE_3);
		animationTurboSmoke = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_SMOKE_2);
		animationLeftWheelSmoke = AnimationUtils.createAnimation(EffectsAnimationInfo.EFFECT_SMOKE_4);
		animationRightWheelSmoke = AnimationUtils.createFlipedAnimation(EffectsAnimationInfo.EFFECT_SMOKE_4, true, false);
		
		sledTextureRegion = GameApplication.get().atlas.findRegion("sled.png");
		sledZanosTextureRegion = GameApplication.get().atlas.findRegion("sled_zanos.png");
		
		// Starts the wheel-smoke emitters shared through GameApplication.
		initParticles();
	}
	
	/**
	 * Marks are drawn first so the body covers them. The origin at half width and height makes the
	 * rotation pivot on the centre x, y.
	 */
	public void render(Batch batch){
		drawSledShin(batch);
		batch.draw(carInfo.getTextureRegion(),
				x - width / 2,
				y - height / 2, 
				width / 2,
				height / 2,
				width, 
				height, 
				1, 
				1, 
				rotation);
	}
	
	/**
	 * The back-smoke timer always runs. The other effect timers run only while accelerating, so
	 * their animations freeze when the driver lets go. The first acceleration moves the car from
	 * gear 0 into first.
	 */
	public void act(float delta){
		animationBackSmokeTime += delta;
		if(acceleration > 0){
			if(engineTransmition == 0){
				engineTransmition = 1;
			}
			accelerationTime += delta;
			animationFireTime += delta;
			animationWheelSmokeTime += delta;
			animationTurboSmokeTime += delta;
			animationNitroTime += delta;
		}else{
			// Zeroing here restarts the sway delay and the nitro animation on the next
			// acceleration.
			accelerationTime = 0;
			animationNitroTime = 0;
		}
		move(delta);
	}
	
	public void move(float delta){
		if(state == STATE_FINISHED){
			acceleration = -1;
		}
		float mult = acceleration > 0 ? 1 : 2.5f;
		// Example: skill engine 10, revs 3500 (band 3, p 0.6), acceleration -1, delta 0.1 gives -1
		// * 0.1 * 6 * 2.5 = -1.5 revs.
		engineRotation += acceleration * delta * getEngineRotationDeltaWithPenalty() * mult;
		
		if(state == STATE_BEFORE_START){
			// Before the start the revs can rise to 6000 at most, and no gear changes happen.
			engineRotation = Math.min(MAX_ENGINE_ROTATION - 2000, Math.max(0, engineRotation));
		}else{
			engineRotation = Math.min(MAX_ENGINE_ROTATION, Math.max(0, engineRotation));
			if(acceleration > 0){
				// At most one upshift per call. For example, 6150 revs in gear 2 become gear 3 at
				// 4150.
				if(engineRotation > 6000 && engineTransmition < MAX_TRANSISSION){
					engineTransmition = Math.min(MAX_TRANSISSION, engineTransmition + 1);
					engineRotation -= 2000;
					engineRotation = Math.max(0, engineRotation);
				}
			}else if(acceleration < 0){
				// Downshift while braking below 4000 revs. In the race, gear 3 at 3900 becomes
				// gear 2 at 5900, but a drop into gear 1 or 0 leaves the revs unchanged.
				if(engineTransmition > 0 && engineRotation < 4000){
					engineTransmition = Math.max(0, engineTransmition - 1);
					if(state == STATE_RACE){
						if(engineTransmition > 1){
							engineRotation += 2000;
						}
						engineRotation = Math.min(MAX_ENGINE_ROTATION, engineRotation);
					}

				}
			}
		}
		if(state == STATE_RACE){
			// Example: accelerate skill 10, transmission skill 10, gear 3 (t 1.2), revs 5500 (p
			// 0.7), acceleration 1, delta 0.1 gives 10 * 1.2 * 10 * 0.7 * 0.1 = 8.4 added speed.
			velocity += acceleration * getTransmissionToSpeedMult() * getEngineRotationToSpeedMult() * delta * mult;
			if(velocity > GameApplication.get().user.speed * 0.95 ){
				if(!nitroOn){
					GameApplication.get().nitroSound.play();
					nitroOn = true;
				}
			}else{
				nitroOn = false;
			}
			// Braking in the race sets the gear to 0 right after the downshift above, so the next
			// acceleration in act starts again from first gear.
			if(acceleration < 0){
				engineTransmition = 0;
			}
		}else if(state == STATE_FINISHED){
			// Finish braking uses at least 800 per second. At velocity 3000, max(800, 600) = 800,
			// so a 0.1 s step removes 800 * 0.1 * 2.5 = 200.
			velocity += acceleration * Math.max(MAX_ENGINE_ROTATION / 10f, velocity / 5f) * delta * mult;
			nitroOn = false;
		}
		velocity = Math.max(0, Math.min(getSkillMaxSpeed(), velocity));

		// Sideways movement of 175 pixels per second and turning of 25 degrees per second, both
		// independent of velocity.
		float deltaX = delta * 25 * 7;
		
		float deltaY = velocity * delta;
		
		float deltaRotationAngle = delta * 25;
		
		if(isZanos()){
			// Flips direction only after passing the bound, so the car rocks between about -20 and
			// +20 degrees, drifting x the same way.
			if(rotationDirection > 0 && rotation > MAX_ROTATION_ANGLE){
				rotationDirection = -1;
			}
			if(rotationDirection < 0 && rotation < -MAX_ROTATION_ANGLE){
				rotationDirection = 1;
			}
			
			rotation += (rotationDirection * deltaRotationAngle);
			x += (rotationDirection * deltaX);
		}else{
			// When not swaying, x and rotation ease back to startX and 0, clamped so they stop
			// exactly on the target.
			if(x != startX || rotation != 0){
				if(x > startX){
					x = Math.max(startX, x - deltaX);
				}else if(x < startX){
					x = Math.min(startX, x + deltaX);
				}
				if(rotation > 0){
					rotation = Math.max(0, rotation - deltaRotationAngle);
				}else if(rotation < 0){
					rotation = Math.min(0, rotation + deltaRotationAngle);
				}
			}
		}
		if(state != STATE_BEFORE_START){
			y += deltaY;
			
			distance += deltaY;
			
			// Past this y the car jumps back to startY. The marks are cleared because their stored
			// y would no longer line up; distance keeps counting.
			if(y > 128 * 900 - 2 * startY){
				y = startY;
				lastSledY = startY;
				sledShinList.clear();
			}
		}
		// Runs after the position update so the lights and marks follow this step's x, y and
		// rotation.
		updateLightsPosition();
		checkSledShin();
	}
	
	public void startRace(){
		state = STATE_RACE;
	}
	
	public void finishRace(){
		state = STATE_FINISHED;
		// Only the first finish is stored, since later calls see a non-zero record. The start
		// countdown is subtracted from raceTime.
		if(raceRecordTime == 0){
			raceRecordTime = raceTime - GameScreen.START_COUNTDOWN_TIME;
		}
	}
	
	private boolean isZanos(){
		// Example: after 2 s of acceleration, velocity 1000 sways but velocity 2000 does not.
		return accelerationTime > DRIVE_SKILL && velocity < 1800;
	}
	
	public void startFireAnimation(){
		animationFireTime = 0;
	}

	/**
	 * Toggles the marker and rear lights plus the engine sound. The headlights are switched
	 * separately by setLightOn.
	 */
	public void setCarOn(boolean on){
		carOn = on;
		leftHeadGabaritlight.setActive(on);
		rightHeadGabaritlight.setActive(on);
		leftBacklight.setActive(on);
		rightBacklight.setActive(on);
		
		if(carOn){
			GameApplication.get().motorMusic.play();
		}else{
			GameApplication.get().motorMusic.stop();
		}
		
	}

	public void setLightOn(boolean on){
		leftHeadlight.setActive(on);
		rightHeadlight.setActive(on);
	}

	/**
	 * Creates all six lights hidden at the car centre: white markers and red rear lights with
	 * radius width/3, and white headlight cones pointing up with reach five car heights.
	 */
	protected void initLight(){
		leftHeadGabaritlight = Light2DUtil.createPointLight(GameApplication.get().rayHandler, new Color(1f, 1f, 1f, 1f), x, y, width / 3f);
		leftHeadGabaritlight.setActive(false);
		rightHeadGabaritlight = Light2DUtil.createPointLight(GameApplication.get().rayHandler, new Color(1f, 1f, 1f, 1f), x, y, width / 3f);
		rightHeadGabaritlight.setActive(false);
		leftBacklight = Light2DUtil.createPointLight(GameApplication.get().rayHandler, new Color(1f, 0f, 0f, 1f), x, y, width / 3f);
		leftBacklight.setActive(false);
		rightBacklight = Light2DUtil.createPointLight(GameApplication.get().rayHandler, new Color(1f, 0f, 0f, 1f), x, y, width / 3f);
		rightBacklight.setActive(false);
		
		leftHeadlight = Light2DUtil.createConeLight(GameApplication.get().rayHandler, new Color(1f, 1f, 1f, 0.8f), x, y, ANGLE_ADJUSTMENT, 10f, height * 5);
		leftHeadlight.setActive(false);
		rightHeadlight = Light2DUtil.createConeLight(GameApplication.get().rayHandler, new Color(1f, 1f, 1f, 0.8f), x, y, ANGLE_ADJUSTMENT, 10f, height * 5);
		rightHeadlight.setActive(false);
		
		
	}
	

	/**
	 * Scratch vector reused by updateLightsPosition, so no vector is allocated each frame.
	 */
	Vector2 v = new Vector2();

	/**
	 * Each offset is set in the car's unrotated frame, turned by rotation and added to the centre.
	 * With width 60, deltaX is 12 and deltaY is 20, so the left headlight sits at (-18, height/2 -
	 * 20) before rotating.
	 */
	private void updateLightsPosition(){
		float deltaX = width / 5f;
		float deltaY = width / 3f;
		
		v.set(-(width / 2f - deltaX), height / 2f - deltaY);
		v.rotateDeg(rotation);
		leftHeadlight.setPosition(x + v.x, y + v.y);
		leftHeadlight.setDirection(rotation + ANGLE_ADJUSTMENT);
		
		v.set((width / 2f - deltaX), height / 2f - deltaY);
		v.rotateDeg(rotation);
		rightHeadlight.setPosition(x + v.x, y + v.y);
		rightHeadlight.setDirection(rotation + ANGLE_ADJUSTMENT);
		
		v.set(-(width / 2f - deltaX / 1.5f), height / 2f - deltaY / 2f);
		v.rotateDeg(rotation);
		leftHeadGabaritlight.setPosition(x + v.x, y + v.y);
		
		v.set((width / 2f - deltaX / 1.5f), height / 2f - deltaY / 2f);
		v.rotateDeg(rotation);
		rightHeadGabaritlight.setPosition(x + v.x, y + v.y);
		
		v.set(width / 2f - deltaX, - height / 2f + deltaX / 2f);
		v.rotateDeg(rotation);
		leftBacklight.setPosition(x + v.x, y + v.y);
		
		// Subtracting the rotated vector is the same as adding the rotated (-(width/2 - deltaX),
		// -(height/2 - deltaX/2)), which places this light at the rear.
		v.set(width / 2f - deltaX, height / 2f - deltaX / 2f);
		v.rotateDeg(rotation);
		rightBacklight.setPosition(x - v.x, y - v.y);
	}
	
	public TextureRegion getTextureRegion(){
		return carInfo.getTextureRegion();
	}

	private Animation<TextureRegion> animationFire;
	private Animation<TextureRegion> animationFireSmall;
	private Animation<TextureRegion> animationNitro;
	private Animation<TextureRegion> animationBackSmoke;
	private Animation<TextureRegion> animationTurboSmoke;
	private Animation<TextureRegion> animationLeftWheelSmoke;
	private Animation<TextureRegion> animationRightWheelSmoke;
	
	/**
	 * Nitro flames replace the normal exhaust only while moving with nitroOn; otherwise the fire
	 * animation is drawn.
	 */
	public void drawBackFireAnimation(Batch batch){
		if(velocity > 0 && nitroOn){
			drawNitroAnimation(batch);
		}else{
			drawFireAnimation(batch);
		}
	}
	
	private void drawFireAnimation(Batch batch){
		if(!carOn){
			return;
		}
		TextureRegion keyFrameLeft;
		TextureRegion keyFrameRight;
		
		// Below 1500 the large flame is used, with the left one two frames ahead so the pair
		// flickers out of step. Faster than that, both small flames show the same frame.
		if(velocity < 1500){
			keyFrameRight = animationFire.getKeyFrame(animationFireTime, true);
			keyFrameLeft = animationFire.getKeyFrame(animationFireTime + EffectsAnimationInfo.EFFECT_FIRE.framesDuration * 2, true);
		}else{
			keyFrameRight = animationFireSmall.getKeyFrame(animationFireTime, true);
			keyFrameLeft = animationFireSmall.getKeyFrame(animationFireTime, true);
		}

		
		// The flame is a fifth of the car wide, with its height kept to aspect. It sits a sixth of
		// the width either side of centre, and deltaY includes heightFrame so the frame's top
		// meets the rear edge.
		float widthFrame = width / 5f;
		float heightFrame = keyFrameRight.getRegionHeight() * widthFrame / keyFrameRight.getRegionWidth();
		float deltaX = width / 6f;
		float deltaY = height / 2f + heightFrame;
		
		
		// The origin is picked so the pivot lands on the car centre: the frame starts at x -
		// deltaX - widthFrame/2, and adding deltaX + widthFrame/2 gives x, and likewise for y. The
		// flames therefore turn with the body.
		batch.draw(keyFrameLeft, 
				x - deltaX - widthFrame / 2, 
				y - deltaY, 
				deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);

		
		batch.draw(keyFrameRight, 
				x + deltaX - widthFrame / 2, 
				y - deltaY, 
				-deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
		
	}

	
	/**
	 * Same layout as the fire. Both sides show the same nitro frame, timed by animationNitroTime,
	 * which act zeroes when acceleration stops.
	 */
	private void drawNitroAnimation(Batch batch){
		if(!nitroOn){
			return;
		}
		TextureRegion keyFrameLeft;
		TextureRegion keyFrameRight;
		
		keyFrameLeft = animationNitro.getKeyFrame(animationNitroTime, true);
		keyFrameRight = animationNitro.getKeyFrame(animationNitroTime, true);
		
		float widthFrame = width / 5f;
		float heightFrame = keyFrameRight.getRegionHeight() * widthFrame / keyFrameRight.getRegionWidth();
		float deltaX = width / 6f;
		float deltaY = height / 2f + heightFrame;
		
		
		batch.draw(keyFrameLeft, 
				x - deltaX - widthFrame / 2, 
				y - deltaY, 
				deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);

		
		batch.draw(keyFrameRight, 
				x + deltaX - widthFrame / 2, 
				y - deltaY, 
				-deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
		
	}
	
	public void drawBackSmokeAnimation(Batch batch){
		if(!carOn){
			return;
		}
		// Smoke is a third of the car wide. The left puff runs six frames ahead so the two sides
		// differ.
		TextureRegion keyFrameLeft = animationBackSmoke.getKeyFrame(animationBackSmokeTime + EffectsAnimationInfo.EFFECT_SMOKE_3.framesDuration * 6, true);
		TextureRegion keyFrameRight = animationBackSmoke.getKeyFrame(animationBackSmokeTime, true);
		
		float widthFrame = width / 3;
		float heightFrame = keyFrameRight.getRegionHeight() * widthFrame / keyFrameRight.getRegionWidth();
		float deltaX = width / 6f;
		float deltaY = height / 2f + heightFrame;
		batch.draw(keyFrameLeft, 
				x - deltaX - widthFrame / 2, 
				y - deltaY, 
				deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);

		
		batch.draw(keyFrameRight, 
				x + deltaX - widthFrame / 2, 
				y - deltaY, 
				-deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
		
		
		
	}
	
	public void drawTurboSmokeAnimation(Batch batch){
		if(!carOn){
			return;
		}
		// Timed by animationBackSmokeTime, with the left puff two frames ahead.
		TextureRegion keyFrameLeft = animationTurboSmoke.getKeyFrame(animationBackSmokeTime + EffectsAnimationInfo.EFFECT_SMOKE_2.framesDuration * 2, true);
		TextureRegion keyFrameRight = animationTurboSmoke.getKeyFrame(animationBackSmokeTime, true);
		
		float widthFrame = width / 3;
		float heightFrame = keyFrameRight.getRegionHeight() * widthFrame / keyFrameRight.getRegionWidth();
		float deltaX = width / 6f;
		float deltaY = height / 2f + heightFrame;
		batch.draw(keyFrameLeft, 
				x - deltaX - widthFrame / 2, 
				y - deltaY, 
				deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
		
		batch.draw(keyFrameRight, 
				x + deltaX - widthFrame / 2, 
				y - deltaY, 
				-deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
	}
	
	public void drawWheelSmokeAnimation(Batch batch){
		if(!carOn){
			return;
		}
		TextureRegion keyFrameLeft = animationLeftWheelSmoke.getKeyFrame(animationWheelSmokeTime, true);
		TextureRegion keyFrameRight = animationRightWheelSmoke.getKeyFrame(animationWheelSmokeTime + EffectsAnimationInfo.EFFECT_SMOKE_4.framesDuration * 1, true);
		
		float widthFrame = width / 3;
		float heightFrame = keyFrameRight.getRegionHeight() * widthFrame / keyFrameRight.getRegionWidth();
		// The frames sit a quarter frame beyond each side of the body, drawn upward from the rear
		// edge. The right side uses the mirrored animation, one frame ahead.
		float deltaX = width / 2f + widthFrame / 4;
		float deltaY = height / 2f;
		batch.draw(keyFrameLeft, 
				x - deltaX - widthFrame / 2, 
				y - deltaY, 
				deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);

		
		batch.draw(keyFrameRight, 
				x + deltaX - widthFrame / 2, 
				y - deltaY, 
				-deltaX + widthFrame / 2,
				deltaY , 
				widthFrame, 
				heightFrame, 
				1, 
				1, 
				rotation);
		
		
		
	}
	
	/**
	 * Also the inset of each tire mark from the body's side.
	 */
	private float getTireWidth(){
		return width / 6f;
	}
	
	public void checkSledShin(){
		
		
		float w = getTireWidth();
		float h = sledTextureRegion.getRegionHeight() * w / sledTextureRegion.getRegionWidth();
		
		float z = isZanos() ? 1 : 0;
		// A pair is dropped once the rear edge has moved more than one mark height past the last
		// drop, so marks follow one another along the track. With h 20 and last 100, a rear edge
		// of 125 drops a pair, but 115 does not.
		if(lastSledY + h < y - height / 2){
			
			sledShinList.add(new Vector3(x - width / 2 + w, y - height / 2, z));
			sledShinList.add(new Vector3(x + width / 2 - w, y - height / 2, z));
			lastSledY = y - height / 2;
		}
	}
	
	public void drawSledShin(Batch batch){
		for(int i = 0; i < sledShinList.size(); i++){
			Vector3 v = sledShinList.get(i);
			
			TextureRegion region = v.z > 0 ? sledZanosTextureRegion : sledTextureRegion;
			
			// Marks laid while swaying use the other region at double width, with the height kept
			// to that region's aspect.
			float w = v.z > 0 ? getTireWidth() * 2f : getTireWidth();
			
			float h = region.getRegionHeight() * w / region.getRegionWidth();
			
			batch.draw(region, v.x - w / 2, v.y - h / 2, w, h);
		}
	}
	
	TextureRegion sledTextureRegion; 
	TextureRegion sledZanosTextureRegion;

	private void initParticles()
	{
		GameApplication.get().particleLeftWheelSmoke.start();
		GameApplication.get().particleRightWheelSmoke.start();
	}
	
	public void drawWheelsSmokeParticle(Batch batch)
	{
		// A fixed 0.05 s step per call, whatever the frame time. A finished effect is reset so the
		// smoke loops.
		float delta = 0.05f;

		// Emitters sit a quarter width either side of centre and a third of the height below it,
		// and they do not follow rotation.
		float dx = width / 4f;
		float dy = height / 3f;
		
		GameApplication.get().particleLeftWheelSmoke.setPosition(x - dx, y - dy);
		GameApplication.get().particleLeftWheelSmoke.draw(batch, delta);
		
		if(GameApplication.get().particleLeftWheelSmoke.isComplete())
		{
			GameApplication.get().particleLeftWheelSmoke.reset();
		}

	
		GameApplication.get().particleRightWheelSmoke.setPosition(x + dx, y - dy);
		GameApplication.get().particleRightWheelSmoke.draw(batch, delta);
		
		if(GameApplication.get().particleRightWheelSmoke.isComplete())
		{
			GameApplication.get().particleRightWheelSmoke.reset();
		}
		
	}

	public float getEngineRotationDeltaWithPenalty(){
		// Revs are cast before dividing, so 3500 gives band 3 (p 0.6), 0 to 1999 give band 1, and
		// 8000 falls to the default 0.05. Higher revs therefore climb more slowly.
		int penalityEngineRotation = Math.max(1, (int) engineRotation / 1000);
		
		float p = 1;
		
		switch (penalityEngineRotation) {
		case 1:
			p = 1f;
			break;
		case 2:
			p = 0.8f;
			break;
		case 3:
			p = 0.6f;
			break;
		case 4:
			p = 0.4f;
			break;
		case 5:
			p = 0.3f;
			break;
		case 6:
			p = 0.2f;
			break;

		case 7:
			p = 0.1f;
			break;

		default:
			p = 0.05f;
			break;
		}
		
		return getSkillEngine() * p;
	}
	
	public float getTransmissionToSpeedMult(){
		// Higher gears add up to 50% speed gain. Gears 0 and 1 share 1, and any other value keeps
		// t at 1.
		float t = 1;
		
		switch (engineTransmition) {
		case 0 :
			t = 1f;
			break;
		case 1 :
			t = 1f;
			break;
		case 2 :
			t = 1.1f;
			break;
		case 3 :
			t = 1.2f;
			break;
		case 4 :
			t = 1.3f;
			break;
		case 5 :
			t = 1.4f;
			break;
		case 6 :
			t = 1.5f;
			break;
		}
		
		return getSkillTransmission() * t;
	}

	public float getEngineRotationToSpeedMult(){
		// Faster revs speed up velocity gain: 0 to 1999 give 0.3 and 8000 gives 0.9, while 9000 or
		// more would reach the default and keep p at 1.
		int penalityEngineRotation = Math.max(1, (int) engineRotation / 1000);
		
		float p = 1;
		
		switch (penalityEngineRotation) {
		case 1:
			p = 0.3f;
			
			break;
		case 2:
			p = 0.4f;
			break;
		case 3:
			p = 0.5f;
			break;
		case 4:
			p = 0.6f;
			break;
		case 5:
			p = 0.7f;
			break;
		case 6:
			p = 0.8f;
			break;

		case 7:
			p = 0.9f;
			break;

		case 8:
			p = 0.9f;
			break;

		default:
			break;
		}
		
		return getSkillAccelerate() * p;
	}
	
	//User skills
	public int getSkillEngine() {
			return GameApplication.get().user.engine;
	}
	
	/**
	 * Each getter reads the shared user on every call, so a changed skill applies on the next move
	 * without rebuilding the car.
	 */
	public int getSkillAccelerate(){
		return GameApplication.get().user.accelerate;
	}
	
	public int getSkillTransmission(){
		return GameApplication.get().user.transmission;
	}
	
	public int getSkillMaxSpeed(){
		return GameApplication.get().user.speed;
	}
	
	public float getSkillDrive(){
		return GameApplication.get().user.drive;
	}
	
	public float getSkillWheels(){
		return GameApplication.get().user.wheels;
	}
	
	
	
	
}
