/*
 * Applies style makeup to one selected face through the renderer held in unityRender.
 * renderStyleMakeup reads index.json from a package path into a StyleMakeupParam, builds one
 * MakeupMaterial per item, and hands them to the renderer for currentFaceIndex, along with the
 * package defaults and the current strength. Callers must set the face index, the selection
 * timestamps and both strength holders first, because the render and value-change paths end in an
 * exception when a needed value is absent. changeStyleMakeupValue and cancelStyleMakeup act on the
 * renderer directly.
 */
package us.renbenix.u3dengine.edit;

import android.graphics.PointF;

import androidx.lifecycle.m;

import c.i;
import c.j.a_2;
import c.l.a.e_2;
import c.l.b.d_2;

import com.renbenix.pg_unity_view.f;
import com.renbenix.pg_unity_view.h.b_2;
import com.renbenix.pg_unity_view.h.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.u3dengine.api.MakeupMaterial;

public final class EditMakeupModule {
    public static final int CAMERA_FILTER_DEFAULT_VALUE = 60;

    public static final int CAMERA_SKIN_WHITE_DEFAULT_VALUE = 0;

    /**
     * Strengths are kept as ints. changeStyleMakeupValue divides its int by 100, so 80 would
     * become 0.8f there.
     */
    public static final int CAMERA_STYLEMAKEUP_DEFAULT_VALUE = 80;

    public static final int EDIT_FILTER_DEFAULT_VALUE = 50;

    public static final int EDIT_SKIN_WHITE_DEFAULT_VALUE = 0;

    public static final int EDIT_STYLEMAKEUP_DEFAULT_VALUE = 80;

    public static final Companion Companion = new Companion(null);
    /**
     * Callback taking (PointF, Float, PointF, Integer). It is only stored and exposed through the
     * getter and setter here.
     */
    private e_2<? super PointF, ? super Float, ? super PointF, ? super Integer, i> canvasAnimationTo;
    /**
     * -1 means no face is selected. setStyleMakeupUnityRender records a selection time only when
     * this is not -1.
     */
    private int currentFaceIndex;
    private final m<Float> editMakeupCurrentValue;
    private final m<Float> editMakeupLastValue;
    /**
     * Starts at -1 and changes only through setFaceCount.
     */
    private int faceCount = -1;
    /**
     * One timestamp per face, indexed by face index. setStyleMakeupUnityRender writes slot
     * faceIndex, so the array must be long enough for that index.
     */
    private Long[] faceSelectTimes;
    private final f unityRender;

    public EditMakeupModule(f unityRender) {
        d_2.b(unityRender, "unityRender");
        this.unityRender = unityRender;
        this.editMakeupCurrentValue = new m<>();
        this.currentFaceIndex = -1;
        this.editMakeupLastValue = new m<>();
    }

    // Whether two different entries hold the same timestamp.
    private final boolean hasTheLastUseEqual(Long[] times) {
        // A null or empty array counts as having no equal pair.
        if ((times == null || times.length == 0 ? 1 : 0) != 0) {
            return false;
        }
        // Compares every ordered pair, so a duplicate is found whichever index comes first. For
        // {5, 7, 5}, index 0 matches index 2 and the method returns true. Every entry must be
        // non-null, since each one is unboxed.
        for (int index = 0; index < times.length; index++) {
            long time = times[index].longValue();
            for (int otherIndex = 0; otherIndex < times.length; otherIndex++) {
                if (index != otherIndex && time == times[otherIndex].longValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Index of the smallest timestamp.
    private final int indexOfTheLastestUseStyleMakeup(Long[] times) {
        // Returns -1 for a null or empty array.
        if ((times == null || times.length == 0 ? 1 : 0) != 0) {
            return -1;
        }
        // For {30, 10, 20}, the minimum found is 10. That minimum and the array are passed to
        // a_2.a, whose result is returned.
        long minTime = times[0].longValue();
        for (Number time : times) {
            long timeValue = time.longValue();
            if (minTime > timeValue) {
                minTime = timeValue;
            }
        }
        return a_2.a(times, Long.valueOf(minTime));
    }

    private final StyleMakeupParam parsePackageIndexJson(String path) {
        StyleMakeupParam styleMakeupParam = null;
        // Returns null when c_2.a rejects the path, before any file is read.
        if (!c_2.a(path)) {
            return null;
        }
        // The file is read from path, the platform separator, then "index.json". A null read
        // leaves the result null.
        String json = b_2.b(path + File.separator + "index.json");
        if (json != null) {
            try {
                // Any exception during conversion is printed and swallowed, so the caller sees
                // null.
                styleMakeupParam = GsonUtilKt.getCachedGson().a(json, StyleMakeupParam.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return styleMakeupParam;
    }

    private final void setStyleMakeupUnityRender(int faceIndex, List<MakeupMaterial> list, StyleMakeupParam styleMakeupParam, String path) {
        f render = this.unityRender;
        // The makeup default, the skin-white default and editMakeupCurrentValue must all be
        // non-null. Each missing one ends the call with an exception before anything further is
        // sent.
        Float makeupDefaultValue = styleMakeupParam.getMakeupDefaultValue();
        if (makeupDefaultValue != null) {
            float floatValue = makeupDefaultValue.floatValue();
            makeupDefaultValue = styleMakeupParam.getSkinWhiteDefaultValue();
            if (makeupDefaultValue != null) {
                float skinWhiteValue = makeupDefaultValue.floatValue();
                Float currentValue = this.editMakeupCurrentValue.a();
                if (currentValue != null) {
                    // The first renderer call passes the face index, both package defaults, a
                    // fixed 0.8f and the current strength.
                    render.a(faceIndex, floatValue, skinWhiteValue, 0.8f, currentValue.floatValue());
                    Long[] times = this.faceSelectTimes;
                    if (faceIndex != indexOfTheLastestUseStyleMakeup(times) || hasTheLastUseEqual(times)) {
                        int selectedFaceIndex = this.currentFaceIndex;
                    }
                    // The timestamp is stamped only while some face is selected and an array has
                    // been set.
                    if (this.currentFaceIndex != -1) {
                        Long[] selectTimes = this.faceSelectTimes;
                        if (selectTimes != null) {
                            selectTimes[faceIndex] = Long.valueOf(System.currentTimeMillis());
                        }
                    }
                    render = this.unityRender;
                    Float value = this.editMakeupCurrentValue.a();
                    if (value != null) {
                        // The materials go to the renderer after the defaults have been applied.
                        render.a(faceIndex, list, value.floatValue());
                        value = this.editMakeupCurrentValue.a();
                        if (value != null) {
                            // The current strength is truncated to an int (for example 80.7f
                            // becomes 80) and forwarded with false.
                            setStyleMakeupUnityRender(Integer.valueOf((int) value.floatValue()));
                            return;
                        }
                        d_2.a();
                        throw null;
                    }
                    d_2.a();
                    throw null;
                }
                d_2.a();
                throw null;
            }
            d_2.a();
            throw null;
        }
        d_2.a();
        throw null;
    }

    private final void setStyleMakeupUnityRender(Integer value) {
        if (value != null) {
            changeStyleMakeupFilterValue(value.intValue(), false);
        }
    }

    public final void cancelStyleMakeup(int i) {
        // Sends an empty string, zeros and false to the renderer, then passes the given index in a
        // separate call.
        this.unityRender.a("", 0.0f, 0.0f, 0, false);
        this.unityRender.a(i);
    }

    public final void changeStyleMakeupFilterValue(int i, boolean z) {
    }

    public final void changeStyleMakeupValue(int i, boolean z) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EditMakeuppModule.changeStyleMakeupValue:");
        stringBuilder.append(i);
        e.a.b.a.a_2.d(stringBuilder.toString());
        // Scales the int down, so 80 becomes 0.8f. This new value goes to the renderer together
        // with the stored last value for currentFaceIndex.
        float value = ((float) i) / 100.0f;
        f render = this.unityRender;
        int faceIndex = this.currentFaceIndex;
        // editMakeupLastValue must already hold a value; otherwise the call ends in an exception.
        Float lastValue = this.editMakeupLastValue.a();
        if (lastValue != null) {
            render.a(faceIndex, lastValue.floatValue(), value, z);
        } else {
            d_2.a();
            throw null;
        }
    }

    public final e_2<PointF, Float, PointF, Integer, i> getCanvasAnimationTo() {
        // Casts the stored wildcard-typed callback to concrete type arguments for callers.
        return (e_2<PointF, Float, PointF, Integer, i>) this.canvasAnimationTo;
    }

    public final int getCurrentFaceIndex() {
        return this.currentFaceIndex;
    }

    public final m<Float> getEditMakeupCurrentValue() {
        return this.editMakeupCurrentValue;
    }

    public final m<Float> getEditMakeupLastValue() {
        return this.editMakeupLastValue;
    }

    public final int getFaceCount() {
        return this.faceCount;
    }

    public final Long[] getFaceSelectTimes() {
        return this.faceSelectTimes;
    }

    public final void renderStyleMakeup(String path) {
        // A null path does nothing. A package that fails to parse also renders nothing.
        if (path != null) {
            StyleMakeupParam styleMakeupParam = parsePackageIndexJson(path);
            if (styleMakeupParam == null) {
                new Exception("renderStyleMakeup Failed: parsePackageIndexJson failed");
            }
            if (styleMakeupParam != null) {
                Map<String, String>[] items = styleMakeupParam.getItems();
                // A parsed package with null items ends in an exception.
                if (items != null) {
                    int length = items.length;
                    List<MakeupMaterial> materials = new ArrayList<>(length);
                    int index = 0;
                    while (index < length) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(path);
                        Map<String, String>[] currentItems = styleMakeupParam.getItems();
                        if (currentItems != null) {
                            // The bundle path is plain concatenation with no separator added:
                            // "/pkg/" plus "lip.bundle" gives "/pkg/lip.bundle". A missing
                            // "bundle" key appends the text "null".
                            stringBuilder.append(String.valueOf(currentItems[index].get("bundle")));
                            String bundlePath = stringBuilder.toString();
                            currentItems = styleMakeupParam.getItems();
                            if (currentItems != null) {
                                // A missing "value" key becomes the string "null", which makes
                                // Float.parseFloat throw NumberFormatException.
                                materials.add(new MakeupMaterial(bundlePath, 0, Float.parseFloat(String.valueOf(currentItems[index].get("value")))));
                                index++;
                            } else {
                                d_2.a();
                                throw null;
                            }
                        } else {
                            d_2.a();
                            throw null;
                        }
                    }
                    // Renders on the face currently selected, not one chosen by the package.
                    setStyleMakeupUnityRender(this.currentFaceIndex, materials, styleMakeupParam, path);
                    return;
                }
                d_2.a();
                throw null;
            }
        }
    }

    public final void setCanvasAnimationTo(e_2<? super PointF, ? super Float, ? super PointF, ? super Integer, i> canvasAnimationTo) {
        this.canvasAnimationTo = canvasAnimationTo;
    }

    public final void setCurrentFaceIndex(int currentFaceIndex) {
        this.currentFaceIndex = currentFaceIndex;
    }

    public final void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public final void setFaceSelectTimes(Long[] faceSelectTimes) {
        this.faceSelectTimes = faceSelectTimes;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor. The argument is ignored and exists only to reach
         * this overload.
         */
        public Companion(c.l.b.b_2 marker) {
            this();
        }
    }
}
