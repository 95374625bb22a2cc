/*
 * Decodes image bytes or a file into a Bitmap bounded by a configured width and height, and a
 * static lock lets only one decode run at a time. It first reads only the bounds. With no size
 * limits and enough heap it decodes at full size; otherwise it chooses a sample size.
 * computeInitialSampleSize turns the size, pixel and length limits into lower and upper reduction
 * factors, computePowSize rounds them to powers of two, and getAvailableLowerPowSize raises the
 * lower one to fit free memory. getBitmapOptions then picks the final value by priority, a last
 * createScaledBitmap trims any excess, and an out-of-memory error yields null.
 */
package com.jalrarix.common.volley.netImage.decode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import com.jalrarix.common.util.CompatUtils;
import com.jalrarix.common.util.FileSize;
import com.jalrarix.common.util.LogUtil;
import com.jalrarix.common.util.StringUtils;

import java.util.Arrays;

public class ImageDecoder {
    private static final String TAG = ImageDecoder.class.getSimpleName();

    /**
     * Lock to guarantee that only a single thread is decoding bitmaps at any
     * given time.
     */
    private static final Object sDecodeLock = new Object();

    // 除去byte[] 数据和其它内存开销，为系统预留的一部分内存，防止OOM,单位字节
    private static final int Reserve_Size = (4 * 1024 * 1024);

    /** 最终图片文件的最小大小,单位KB */
    private int mMinSizeKb = -1;
    /** 最终图片文件的最大大小,单位KB */
    private int mMaxSizeKb = Integer.MAX_VALUE / 16;
    /** 最终图片文件的最小长度(宽或高) */
    private int mMinLengthPix = -1;
    /** 最终图片文件的最大长度(宽或高) */
    private int mMaxLengthPix = Integer.MAX_VALUE;
    /** 最终图片文件的最小像素矩阵数目 */
    private long mMinNumOfPixels = 0;
    /** 最终图片文件的最大像素矩阵数目 */
    private long mMaxNumOfPixels = Integer.MAX_VALUE;
    /**
     * 优先级，"size"时，优先保证size都达到最低标准，然后看是否能满足宽高标准。 " quality"时，优先保证宽高都达到最低标准，
     * 然后看是否能满足size标准。
     * */
    private Priority mPriority = Priority.QUALITY;

    public static enum Priority {
        QUALITY, SIZE
    }

    /** 设定的最大宽度 */

    private final int mMaxWidth;
    /** 设定的最大高度 */
    private final int mMaxHeight;

    /** Image decoding config */
    private final Bitmap.Config mDecodeConfig;

    /** create a ImageDecoder to decode the image in a target size. */
    public ImageDecoder(int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
        // A zero width or height means no limit on that side (see getResizedDimension). When both
        // are zero, doParse may decode at full size.
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
    }

    /** decode bitmap with {@link ImageDecodingInfo} */
    @SuppressLint("NewApi")
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) {
        Bitmap bitmap = null;

        // The lock is static, so decodes are serialized across all instances, not just within this
        // one.
        synchronized (sDecodeLock) {
            try {
                if (imageDecodingInfo.data != null) {
                    bitmap = doParse(imageDecodingInfo);
                } else if (!StringUtils.isEmpty(imageDecodingInfo.filePath)) {
                    bitmap = doParse(imageDecodingInfo);
                }
            } catch (OutOfMemoryError e) {
                // When decoding from a path, data is null, so the message reports a length of 0.
                LogUtil.e(TAG, new Exception(String.format("Caught OOM for %d byte image, url=%s",
                        imageDecodingInfo.data != null ? imageDecodingInfo.data.length
                                : 0, imageDecodingInfo.filePath)));

            }
        }

        return bitmap;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     * 
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for max width), or zero
     *        to maintain aspect ratio with secondary dimension
     * @param maxSecondary Same as primary, but for the secondary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
            int actualSecondary) {

        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            // Worked example: with limits of 200x100 and an actual size of 400x300, the width call
            // gets ratio 0.75. Since 200*0.75=150 exceeds 100, the width becomes 100/0.75=133. The
            // height call gets ratio 1.33, and 100*1.33=133 fits under 200, so the height stays
            // 100. The result is 133x100, keeping the 4:3 shape.
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            // With no secondary limit the primary limit is returned as is, even when it exceeds
            // the actual size. The check in doParse only ever shrinks, so this never causes
            // enlargement.
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /** do real parsing. */
    @SuppressLint("NewApi")
    private Bitmap doParse(ImageDecodingInfo imageDecodingInfo) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // If we have to resize this image, first get the natural bounds.
        decodeOptions.inJustDecodeBounds = true;
        if (imageDecodingInfo.data != null) {
            // This pass only fills outWidth and outHeight and allocates no pixels. Data takes
            // precedence over filePath whenever both are set.
            BitmapFactory.decodeByteArray(imageDecodingInfo.data, 0, imageDecodingInfo.data.length,
                    decodeOptions);
        } else {
            BitmapFactory.decodeFile(imageDecodingInfo.filePath, decodeOptions);
        }
        int actualWidth = decodeOptions.outWidth;
        int actualHeight = decodeOptions.outHeight;

        // Decode to the nearest power of two scaling factor.

        boolean fitsinMemory = checkBitmapFitsInMemory(actualWidth, actualHeight, mDecodeConfig);

        Bitmap bitmap = null;
        // The full-size path needs both limits to be zero and the heap estimate to pass. Otherwise
        // getResizedDimension returns the actual sizes when both limits are zero, so only the
        // sample size reduces the image.
        if (mMaxWidth == 0 && mMaxHeight == 0 && fitsinMemory) {
            decodeOptions.inPreferredConfig = mDecodeConfig;
            decodeOptions.inJustDecodeBounds = false;
            if (imageDecodingInfo.data != null) {
                bitmap = BitmapFactory.decodeByteArray(imageDecodingInfo.data, 0,
                        imageDecodingInfo.data.length, decodeOptions);
            } else {
                bitmap = BitmapFactory.decodeFile(imageDecodingInfo.filePath, decodeOptions);
            }
        } else {

            int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
            int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
            // The bounds-only options are replaced by a new object carrying the sample size,
            // config and scaling fields.
            decodeOptions = getBitmapOptions(decodeOptions);

            Bitmap bmp = null;
            if (imageDecodingInfo.data != null) {
                bmp = BitmapFactory.decodeByteArray(imageDecodingInfo.data, 0,
                        imageDecodingInfo.data.length, decodeOptions);
            } else {
                bmp = BitmapFactory.decodeFile(imageDecodingInfo.filePath, decodeOptions);
            }
            // If necessary, scale down to the maximal acceptable size.
            if (bmp != null && (bmp.getWidth() > desiredWidth || bmp.getHeight() > desiredHeight)) {
                // The scaled copy is filtered, and the sampled original is recycled to free its
                // pixels at once. This runs only when the sampled image is larger than the target,
                // so it never enlarges.
                bitmap = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight, true);
                bmp.recycle();
            } else {
                bitmap = bmp;
            }
            if (bitmap != null) {
                // The logged ratio is actual width divided by final width, which is the overall
                // reduction including sampling and scaling.
                LogUtil.v(TAG,
                        "Bitmap size:"
                                + FileSize.setSize(CompatUtils.getBitmapSize(bitmap)).getSize()
                                + ", width:" + bitmap.getWidth()
                                + ",height:" + bitmap.getHeight()
                                + ",inSampleSize:"
                                + (actualWidth * 1f) / bitmap.getWidth());
            }
        }

        return bitmap;
    }

    /**
     * check Bitmap Size Fits In Memory.
     * <p>
     * 检查是否有足够的空间限制来容纳Bitmap
     * 
     * @param bmpwidth the Target bitmap's width
     * @param bmpheight the Target bitmap's height
     * @param bmpConfig the parsing config for declare a bitmap
     * @return true : enough space; otherwise : false.
     */
    private static boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight,
            Bitmap.Config bmpConfig) {
        // The parameters are long, so the product cannot overflow int. For example, 4000*3000*4
        // gives 48,000,000 bytes for ARGB_8888.
        long bitmapByteSize = bmpwidth * bmpheight * getBytesPerPixel(bmpConfig);

        // Estimate how much heap memory we still have access to,
        // and if not enough to decode the Bitmap, don't bother.
        long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
        // The pad is the larger of 4 MB and 10% of the heap limit. A 256 MB limit gives about 25.6
        // MB.
        long heapPad = (long) Math.max(Reserve_Size, Runtime.getRuntime().maxMemory() * 0.1);
        long totalSize = bitmapByteSize + allocNativeHeap + heapPad;
        if (totalSize >= Runtime.getRuntime().maxMemory()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only outWidth and outHeight are read from the passed options. A fresh Options object is
     * built and returned.
     */
    private BitmapFactory.Options getBitmapOptions(BitmapFactory.Options mOptions) {

        double[] in_range = computeInitialSampleSize(mOptions);

        int[] pow_size = computePowSize(in_range);
        // 获取下限最小2的幂
        int lowerPowSize = (int) Math.pow(2, pow_size[0]);
        // 获取上限以内的最大2的幂
        int upperPowSize = (int) Math.pow(2, pow_size[1]);

        int availableLowerPowSize = getAvailableLowerPowSize(mOptions);

        LogUtil.v(TAG, "availableLowerPowSize:" + availableLowerPowSize);
        // Doubling keeps the value a power of two. For example, a lower value of 1 with a memory
        // floor of 3 becomes 2 and then 4.
        if (lowerPowSize < availableLowerPowSize) {
            while (lowerPowSize < availableLowerPowSize) {
                lowerPowSize = lowerPowSize * 2;
            }
            LogUtil.v(TAG, "Setting New Pow size : lowerPowSize=" + lowerPowSize + ", upperPowSize="
                    + upperPowSize);
        }

        // There are three cases. With no upper limit, the lower power is used. With equal powers,
        // that power is used. When some power of two lies between the bounds, mPriority chooses.
        // Otherwise no power of two fits the range, and the last branch combines sampling with
        // density scaling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        // inSampleSize是实际按照2的多少次幂进行解析,每次变化2的幂次方倍数
        if (Double.valueOf(in_range[1]) == Integer.MAX_VALUE) {
            // TODO:设定的最大限值为无限，这种情况统一按照下限的最小幂次处理
            options.inSampleSize = lowerPowSize;
        } else if (lowerPowSize == upperPowSize) {
            options.inSampleSize = lowerPowSize;
        } else if (lowerPowSize < upperPowSize) {
            switch (mPriority) {
                case QUALITY:
                    options.inSampleSize = lowerPowSize;
                    options.inSampleSize = upperPowSize;
                    break;
                // A larger inSampleSize divides both sides by more, giving a smaller image.
                case SIZE:
                    options.inSampleSize = upperPowSize;
                    break;
                default:
                    options.inSampleSize = lowerPowSize;
                    break;
            }
        } else {
            // This branch is reached when the lower power exceeds the upper one. For example, the
            // range [3, 3.5] gives lower 4 and upper 2, and temp starts from half the lower power.
            int temp = lowerPowSize / 2;
            while (temp > in_range[1]) {
                if (in_range[1] == 0) {
                    break;
                }
                temp = lowerPowSize / 2;
                if (temp < availableLowerPowSize) {
                    temp = temp * 2;
                    break;
                }
            }

            // temp is raised by doubling until it reaches the memory floor. The zero check stops
            // endless doubling of 0.
            while (temp < availableLowerPowSize) {
                if (temp == 0) {
                    break;
                }
                temp = temp * 2;
            }
            // 虽然按照逻辑计算结果，在此状态下确定此inSampleSize已经足够了。
            // 但Options 的 inSampleSize 参数 最好能为 2 的幂次方，不为2的幂次方时会自动近似为2的幂处理。
            // 为了防止计算的inDensity出现意外，故采用先取到2的幂，再尝试逼近的方式设置inSampleSize。
            // 计算得到的inDensity均大于480时，则直接按照得到的幂设置inSampleSize
            // 若有inDensity的值小于480时，则进一步逼近到准确的Options inSampleSize,并设定inScaled、inDensity等参数

            int targetDensity = (int) (480 * temp / in_range[0]);
            options.inSampleSize = temp;
            // Continuing the example: with in_range[0]=3 and temp=2, the target density is
            // (int)(480*2/3)=320. The image is decoded at 1/2 and then scaled by 320/480, so the
            // total reduction is 3.
            if (targetDensity < 480) {
                LogUtil.v(TAG,
                        "此时取出来的图片将比设定的允许的最大值要大,需要对\n"
                                + "图片进行缩放. temp=" + temp + ", targetDensity=" + targetDensity);
                options.inScaled = true;
                options.inDensity = 480;
                options.inTargetDensity = targetDensity;
            }
        }

        // This must be false so the second pass decodes pixels. The two flags after it are legacy
        // hints that the platform ignores from Lollipop on.
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return options;
    }

    /***
     * 计算以宽高比来计算，初始下限和上限Size 即至少保证解析的图片的宽高比满足Size 至多不要让图片的宽高比超出Size
     *
     * @param mOptions
     * @return 两个值的数组，第一个是下限，第二个是上限
     */
    private double[] computeInitialSampleSize(BitmapFactory.Options mOptions) {
        // Traced with the defaults under QUALITY and ARGB_8888: the size limit becomes 134217727*4
        // KB, or 134217727 pixels. For a 4000x3000 image, sqrt(12e6/134217727) is about 0.3, which
        // is raised to 1. On the upper side, mMinSizeKb -1 maps to -1 pixels and means no limit.
        // The result is [1, Integer.MAX_VALUE].
        double w = mOptions.outWidth;
        double h = mOptions.outHeight;
        double lowerBound;
        // 计算maxSize对应的像素矩阵数目
        long sizeKb = mMaxSizeKb * getCompressionRatio();
        // 按照sizeKb和图片的编码格式，计算输出的像素矩阵可容纳的像素数
        long mNumOfPixels = getNumOfPixelsFromSize(sizeKb, mDecodeConfig);
        // 设定mMaxNumOfPixels
        if (mMaxNumOfPixels == 0 || mMaxNumOfPixels == -1) {
            // The narrowed value is written back to the field, so it persists across later decodes
            // on this instance.
            mMaxNumOfPixels = mNumOfPixels;
        } else {
            mMaxNumOfPixels = Math.min(mNumOfPixels, mMaxNumOfPixels);
        }
        // 计算下限起始Size
        if (mMaxNumOfPixels == 0 || mMaxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            // A reduction factor s cuts the pixel count by s squared, hence the square root. For
            // example, 4000x3000 with a 3,000,000-pixel maximum gives sqrt(4)=2.
            lowerBound = Math.sqrt(w * h / mMaxNumOfPixels);
        }
        // 计算下限宽高
        double l_lowerBound;
        if (mMaxLengthPix == 0 || mMaxLengthPix == -1) {
            l_lowerBound = 1;
        } else {
            // For example, a 1000-pixel maximum length on a 4000x3000 image gives max(4, 3)=4.
            l_lowerBound = Math.max(w / mMaxLengthPix, h / mMaxLengthPix);
        }
        // 比较下限与起始Size大小，以较大的为准
        lowerBound = lowerBound > l_lowerBound ? lowerBound : l_lowerBound;


        // 起始Size以1开始
        if (lowerBound < 1) {
            // A factor below 1 would enlarge the image, so the lower bound starts at 1.
            lowerBound = 1;
        }
        // 计算上限

        double upperBound;
        // 计算minSize对应的图片像素矩阵数目
        sizeKb = mMinSizeKb * getCompressionRatio();
        mNumOfPixels = getNumOfPixelsFromSize(sizeKb, mDecodeConfig);
        // 设定mMinNumOfPixels
        if (mMinNumOfPixels == 0 || mMinNumOfPixels == -1) {
            mMinNumOfPixels = mNumOfPixels;
        } else {
            mMinNumOfPixels = Math.max(mNumOfPixels, mMinNumOfPixels);
        }
        // 计算上限Size
        if (mMinNumOfPixels == 0 || mMinNumOfPixels == -1) {
            // Integer.MAX_VALUE is the sentinel for no upper limit. computePowSize and
            // getBitmapOptions test for it with exact equality.
            upperBound = Integer.MAX_VALUE;
        } else {
            // This is the largest reduction that still leaves at least mMinNumOfPixels pixels.
            upperBound = Math.sqrt(w * h / mMinNumOfPixels);
        }
        // 计算上限宽高
        double l_upperBound;
        if (mMinLengthPix == 0 || mMinLengthPix == -1) {
            l_upperBound = Integer.MAX_VALUE;
        } else {
            l_upperBound = Math.max(w / mMinLengthPix, h / mMinLengthPix);
        }
        // 比较上限Size和宽高，以较小的为准
        upperBound = upperBound < l_upperBound ? upperBound : l_upperBound;


        double[] in_range = new double[] {
                lowerBound,
                upperBound
        };
        LogUtil.v(TAG, "computeInitialSampleSize()" + Arrays.toString(in_range));

        return in_range;
    }

    /**
     * 根据压缩模式获取预估的压缩比率
     */
    private int getCompressionRatio() {
        // The KB limit is multiplied by this to estimate decoded size from the compressed size.
        // For example, 100 KB becomes 400 under QUALITY and 1000 under SIZE.
        int compressionRatio = 10;
        switch (mPriority) {
            case SIZE:
                // 若以图片大小为优先，则采用最高可能的压缩比率计算
                break;
            case QUALITY:
                // 若以图片质量为优先，则采用较低的压缩比率计算
                compressionRatio = 4;
                break;
            default:
                break;
        }

        return compressionRatio;
    }

    /**
     * 计算用于设置初始一个进行解码的inSampleSize,这将是按照2的幂次方进行变化的数值。
     * <p>
     * Calculated indicator for how many times we would need to reduce the size
     * of an image.
     */
    private int[] computePowSize(double range[]) {
        // Example: with range [3, 20], lower doubling stops at 4 after 2 steps. Upper doubling
        // continues to 32 after 5 steps and is decremented to 4. The result is [2, 4], meaning
        // powers 4 and 16. For [1, MAX_VALUE] the result is [0, -1], and the caller's (int) cast
        // turns 2^-1 into 0.
        double lower = range[0];
        double upper = range[1];
        int temp = 1;
        int lowerPowTimes = 0;
        int upperPowTimes = 0;
        // 计算下限最小2的幂
        while (temp < lower) {
            temp = temp * 2;
            lowerPowTimes++;
            upperPowTimes++;
        }
        // 计算上限以内的最大2的幂
        if (Double.valueOf(upper) != Integer.MAX_VALUE) {
            while (temp <= upper) {
                temp = temp * 2;
                upperPowTimes++;
            }
        }
        // 2的幂起始值为0
        upperPowTimes--;

        int[] pow_size = new int[] {
                lowerPowTimes,
                upperPowTimes
        };
        return pow_size;
    }

    /***
     * 获取可以设定的最小的2的幂次方，该幂次方对应的inSampleSize刚好满足当前手机可以解析此图片而不至于OOM。
     */
    private int getAvailableLowerPowSize(BitmapFactory.Options mOptions) {
        double w = mOptions.outWidth;
        double h = mOptions.outHeight;
        // getAvailableMaxNumOfPixels 获取此图片当前状态下可支持的最大像素矩阵数
        long mNumOfPixels = getAvailableMaxNumOfPixels(mDecodeConfig);
        int availableLowerPowSize;
        if (mNumOfPixels == 0 || mNumOfPixels == -1) {
            availableLowerPowSize = 1;
        } else {
            // Rounding up makes the factor at least large enough. For example, 12e6 pixels with
            // room for 2e6 gives sqrt(6)=2.45, which becomes 3, and getBitmapOptions later doubles
            // that to 4.
            availableLowerPowSize = (int) Math.ceil(Math.sqrt(w * h / mNumOfPixels));
        }
        return availableLowerPowSize;
    }

    /**
     * Get the biggest image pixels number which can be parse.
     * <p>
     * 获取当前系统剩余内存大小可容纳的最大图片
     */
    public static long getAvailableMaxNumOfPixels(Bitmap.Config bitmapFinalConfig) {
        long totalSize = Runtime.getRuntime().maxMemory();
        long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
        long heapPad = (long) Math.max(Reserve_Size, Runtime.getRuntime().maxMemory() * 0.1);
        // Example: a 256 MB limit with 20 MB of native allocation and a 25.6 MB pad leaves about
        // 210 MB. At 4 bytes per pixel that is about 55 million pixels.
        long availableMaxSize = totalSize - allocNativeHeap - heapPad;
        long availableNumOfPixels = availableMaxSize / getBytesPerPixel(bitmapFinalConfig);

        return availableNumOfPixels;
    }

    /**
     * Get the number of pixels that the given size can hold.
     * <p>
     * 获取指定大小可容纳的像素数
     */
    public static long getNumOfPixelsFromSize(long sizeKb, Bitmap.Config bitmapFinalConfig) {
        // Integer division truncates toward zero, so the default -4 KB gives -1. Callers treat -1,
        // like 0, as no limit.
        long numOfPixels = sizeKb / getBytesPerPixel(bitmapFinalConfig);

        return numOfPixels;
    }

    /**
     * Get bytes per pixel
     */
    private static int getBytesPerPixel(Bitmap.Config bitmapFinalConfig) {
        // Any config not listed here, including null, counts as 1 byte per pixel.
        if (bitmapFinalConfig == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (bitmapFinalConfig == Bitmap.Config.RGB_565
                || bitmapFinalConfig == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (bitmapFinalConfig == Bitmap.Config.ALPHA_8) {
            return 1;
        } else {
            return 1;
        }
    }

}
