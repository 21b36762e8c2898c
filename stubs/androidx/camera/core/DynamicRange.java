// Stand-in for CameraX's DynamicRange; the project calls no member.
package androidx.camera.core;

public class DynamicRange {
}
