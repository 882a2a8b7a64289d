package d9;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for zxing's FinderPattern, whose constructor and count are package-private in zxing
 * core: a finder pattern center (a, b), its estimated module size (c) and how many scans found it
 * (d). app/ui/ConfigSource.handleFinderCandidate, a copy of zxing's FinderPatternFinder step, makes
 * and merges them.
 */
public class c_2 extends ResultPoint {
    public final float a;
    public final float b;
    public final float c;
    public final int d;

    public c_2(float x, float y, float estimatedModuleSize, int count) {
        super(x, y);
        this.a = x;
        this.b = y;
        this.c = estimatedModuleSize;
        this.d = count;
    }
}
