/*
 * Spins a view through one full turn about the X, Y or Z axis, pivoting on a given center point.
 * The Camera is created in initialize, so applyTransformation depends on initialize having run
 * first. Each frame maps the interpolated time to an angle and lets the Camera build a 3D rotation
 * matrix. It then shifts that matrix so the turn happens around the center rather than the view's
 * origin.
 */
package net.ixvilix.client.iwalker.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转动画类
 *
 */
public class FlipAnimation extends Animation {
	public enum Axis {
		X,  // 绕中心点X轴旋转
		Y,  // 绕中心点Y轴旋转
		Z   // 绕中心点Z轴旋转
	}
	
	private float centerX;  //中心点X坐标 
	private float centerY;  // 中心点Y坐标
	
	private Axis axis;      // 旋转方向
  
    private Camera camera;  
    
    public FlipAnimation(float centerX, float centerY, Axis axis) {  
 
        this.centerX = centerX;  
        this.centerY = centerY;  
        this.axis    = axis;
    }   

    // 初始化动画类, 创建Camera
    @Override  
    public void initialize(int width, int height, int parentWidth, int parentHeight) {   
  
        super.initialize(width, height, parentWidth, parentHeight);  
  
        camera = new Camera();  
    }  
   
    // 动画周期内执行的逻辑, 每次都从0到360度旋转
    @Override  
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {   

        final float fromDegree = 0.0f;  
        final float diffDegree = 360.0f;

        // The angle grows linearly with the interpolated time: 0.25 gives 90 degrees and 1.0 gives
        // 360, a full turn.
        final float degrees = fromDegree + (diffDegree * interpolatedTime);
  
        final Matrix matrix = transformation.getMatrix();  
  
        // save and restore keep rotations from piling up across frames, so each frame starts from
        // an unrotated camera.
        camera.save();  
        if (axis == Axis.X) {
        	camera.rotateX(degrees);
        }
        if (axis == Axis.Y) {
        	camera.rotateY(degrees);
        }
        if (axis == Axis.Z) {
        	camera.rotateZ(degrees);
        }
        camera.getMatrix(matrix);  
        camera.restore();  
  
        // Pre-translating moves the center to the origin before the rotation, and post-translating
        // moves it back, so the view turns about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);  
        matrix.postTranslate(centerX, centerY);  
    }  
}
