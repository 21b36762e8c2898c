// Stand-in for CameraX's QuirkSettings; the project calls no member.
package androidx.camera.core.impl;

public class QuirkSettings {
}
