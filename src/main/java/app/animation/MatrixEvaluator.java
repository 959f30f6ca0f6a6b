/*
 * Interpolates a Matrix element by element so it can serve as an animator evaluator.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final Matrix matrix = new Matrix();

    public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);

        for (int i = 0; i < 9; i++) {
            // Linearly interpolate each of the nine matrix values
            float interpolatedValue = startValues[i] + fraction * (endValues[i] - startValues[i]);
            // The results overwrite endValues, which are read again from endValue on every call.
            endValues[i] = interpolatedValue;
        }

        matrix.setValues(endValues);


        // The same Matrix instance is returned on every call, so a caller that keeps the result
        // past the next evaluate must copy it.
        return matrix;
    }

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        return interpolate(fraction, startValue, endValue);
    }
}
