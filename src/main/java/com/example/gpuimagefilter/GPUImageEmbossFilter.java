package com.example.gpuimagefilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;

/**
 * Emboss effect built on a 3x3 convolution kernel.
 */
public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }
    

    /**
     * Instantiates a new GPU image emboss filter.
     * @param intensity The strength of the emboss effect
     */
    public GPUImageEmbossFilter(final float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Applies the stored intensity here because the kernel can only be set after
        // super.onInit() has run.
        setIntensity(mIntensity);
    }

    /**
     * Change the intensity of the effect.
     * 
     * @param intensity The strength of the emboss effect
     */
    public void setIntensity(final float intensity) {
        mIntensity = intensity;
		// Kernel entries sum to 1 for any intensity, so flat areas keep their brightness and only
		// edges along the diagonal are lightened or darkened.
		setConvolutionKernel(new float[] {
				-2.0f * intensity, -intensity,     0.0f,
				-intensity,                    1.0f, intensity,
				0.0f,   			intensity, 2.0f * intensity							
					});
    }
    
    public float getIntensity() {
    	return mIntensity;
    }
}
