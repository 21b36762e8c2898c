/*
 * Tests ActionDispatcher, which is built from a target object and an integer kind and implements
 * many callback interfaces, each forwarding to a call on its target. For a given interface method
 * the kind picks the branch, so several tests call one method with two kinds and expect different
 * targets to be reached. Most tests use recording fakes that append what they receive to calls and
 * compare that list with the expected values. Others read the target's state or a returned value.
 * Robolectric provides the Android classes.
 */
package app.dispatch

import android.content.ClipDescription
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.widget.TextView
import app.webview.RecordingMessenger
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.mp4.Track
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import org.robolectric.RuntimeEnvironment
import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.FlutterLocationServiceListener
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.mlkit.vision.barcode.internal.zzh
import dev.steenbakker.mobile_scanner.MobileScanner
import io.flutter.plugins.webviewflutter.CustomViewCallbackProxyApi
import io.flutter.plugins.webviewflutter.DownloadListenerProxyApi
import io.flutter.plugins.webviewflutter.GeolocationPermissionsCallbackProxyApi
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import io.flutter.plugins.webviewflutter.JavaScriptChannelProxyApi
import io.flutter.plugins.webviewflutter.ProxyApiRegistrar
import io.flutter.plugins.webviewflutter.wrapError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.baseflow.geolocator.location.PositionResultCallback

@RunWith(RobolectricTestRunner::class)
class ActionDispatcherTest {
    /**
     * Shared recorder for every fake; JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    private val calls = mutableListOf<Any?>()
    /**
     * Records either a position or an error code, so tests can tell which of the two the
     * dispatcher called.
     */
    private val positionCallback = object : PositionResultCallback {
        override fun onPositionChanged(location: Location?) { calls += location }
        override fun onError(errorCode: ErrorCodes) { calls += errorCode }
    }
    /**
     * Records what a() gets directly, and what c() gets as one list of code, message and details.
     */
    private val serviceListener = FlutterLocationServiceListener(object : FlutterLocationServiceListener.Result {
        override fun a(result: Any?) { calls += result }
        override fun c(errorCode: String, errorMessage: String, errorDetails: Any?) { calls.add(listOf(errorCode, errorMessage, errorDetails)) }
    })
    /**
     * Registrar on a recording messenger; the registration tests read its instance manager back.
     */
    private val registrar = ProxyApiRegistrar(RecordingMessenger())
    /**
     * Records each player event; onEvents stores player and flags together as one entry.
     */
    private val playerListener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) { calls += tracks }
        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) { calls += mediaMetadata }
        override fun onEvents(player: Player, events: FlagSet) { calls.add(listOf(player, events)) }
    }

    /**
     * A Task stub whose j() gives the successful flag and h() the result, so completion tests can
     * set both.
     */
    private fun task(successful: Boolean, result: Any?) = object : Task<Any?>() {
        override fun j() = successful
        override fun h() = result
    }

    /**
     * Sends args through onMessage and returns whatever reply was given, or null if none was.
     */
    private fun message(kind: Int, target: Any, args: List<Any?>): Any? {
        var replied: Any? = null
        ActionDispatcher(target, kind).onMessage(args) { replied = it }
        return replied
    }

    @Test
    fun failureKind0ReportsMessageToScanner() {
        // The scanner records the text it receives.
        val scanner = MobileScanner { calls += it }
        ActionDispatcher(scanner, 0).onFailure(Exception("camera busy"))
        ActionDispatcher(scanner, 0).onFailure(IllegalStateException())
        // An exception with a message yields that message; one without yields its class name.
        assertEquals(listOf("camera busy", "java.lang.IllegalStateException"), calls)
    }

    @Test
    fun failureOtherKindReportsPositionError() {
        // Kind 3 reports errorWhileAcquiringPosition, whatever the exception's message.
        ActionDispatcher(positionCallback, 3).onFailure(Exception("x"))
        assertEquals(listOf(ErrorCodes.errorWhileAcquiringPosition), calls)
    }

    @Test
    fun completionKind1ClosesScanner() {
        val scanner = zzh()
        // An unsuccessful task with no result still closes the target.
        ActionDispatcher(scanner, 1).onComplete(task(false, null))
        assertTrue(scanner.closed)
    }

    @Test
    fun completionReportsLocationServiceState() {
        val disabled = ErrorCodes.locationServicesDisabled
        val states = LocationSettingsResponse(LocationSettingsResponse.Result(LocationSettingsStates(false, true)))
        ActionDispatcher(serviceListener, 2).onComplete(task(true, states))
        ActionDispatcher(serviceListener, 2).onComplete(task(true, LocationSettingsResponse(LocationSettingsResponse.Result(null))))
        ActionDispatcher(serviceListener, 2).onComplete(task(false, states))
        ActionDispatcher(serviceListener, 2).onComplete(task(true, null))
        val error = listOf("locationServicesDisabled", disabled.a(), null)
        // A successful response with states gives true, one whose Result holds none gives false,
        // and a failed task or a null result both give the locationServicesDisabled error triple.
        assertEquals(listOf(true, false, error, error), calls)
    }

    @Test
    fun messageKind5HidesCustomView() {
        val callback = WebChromeClient.CustomViewCallback { calls += "hidden" }
        // A message that succeeds replies with a one-element list holding null.
        assertEquals(listOf(null), message(5, CustomViewCallbackProxyApi(), listOf(callback)))
        assertEquals(listOf("hidden"), calls)
    }

    @Test
    fun messageKind6RegistersDownloadListener() {
        val api = DownloadListenerProxyApi(registrar)
        assertEquals(listOf(null), message(6, api, listOf(42L)))
        // Identifier 42 from the args is the key the new listener is stored under, and the
        // listener keeps the proxy api.
        assertSame(api, (registrar.instanceManager.instances[42L] as DownloadListenerProxyApi.DownloadListenerImpl).api)
    }

    @Test
    fun messageKind7AnswersGeolocationPermission() {
        val callback = GeolocationPermissions.Callback { origin, allow, retain -> calls.add(listOf(origin, allow, retain)) }
        // The args after the callback are origin, allow and retain, forwarded in that order.
        assertEquals(listOf(null), message(7, GeolocationPermissionsCallbackProxyApi(), listOf(callback, "https://a.test", true, false)))
        assertEquals(listOf(listOf("https://a.test", true, false)), calls)
    }

    @Test
    fun messageOtherKindRegistersJavaScriptChannel() {
        val api = JavaScriptChannelProxyApi(registrar)
        // Kind 8 falls to the default branch, which registers a channel under identifier 7, named
        // by the second argument.
        assertEquals(listOf(null), message(8, api, listOf(7L, "bridge")))
        val channel = registrar.instanceManager.instances[7L] as JavaScriptChannel
        assertEquals("bridge", channel.channelName)
        assertSame(api, channel.api)
    }

    @Test
    fun messageRepliesWrapErrorWhenCallThrows() {
        val failure = IllegalStateException("gone")
        val callback = WebChromeClient.CustomViewCallback { throw failure }
        // A throw inside the call is caught and replied as wrapError of the same exception,
        // instead of propagating.
        assertEquals(wrapError(failure), message(5, CustomViewCallbackProxyApi(), listOf(callback)))
    }

    @Test
    fun keyEventReplyPassesHandled() {
        // A JSON reply with boolean handled true passes true to the responder.
        ActionDispatcher(io.flutter.embedding.android.a { calls += it }, 4).reply(JSONObject("{\"handled\":true}"))
        assertEquals(listOf(true), calls)
    }

    @Test
    fun keyEventReplyNullOrMalformedIsNotHandled() {
        val responder = io.flutter.embedding.android.a { calls += it }
        ActionDispatcher(responder, 4).reply(null)
        // A null reply and a non-boolean handled value both count as not handled.
        ActionDispatcher(responder, 4).reply(JSONObject("{\"handled\":\"maybe\"}"))
        assertEquals(listOf(false, false), calls)
    }

    @Test
    fun viewVisitorMatchesClassList() {
        val view = TextView(RuntimeEnvironment.getApplication())
        // The view matches when it is an instance of any listed class; Uri fails but View matches
        // a TextView, and an empty list matches nothing.
        assertTrue(ActionDispatcher(arrayOf<Class<*>>(Uri::class.java, View::class.java), 0).run(view))
        assertFalse(ActionDispatcher(arrayOf<Class<*>>(), 0).run(view))
    }

    @Test
    fun completerKind10CompletesThroughRepository() {
        // The future is already done when getFuture returns.
        assertTrue(CallbackToFutureAdapter.getFuture(ActionDispatcher(CameraRepository(), 10)).isDone)
    }

    @Test
    fun completerOtherKindGetsObservableValue() {
        val observable = LiveDataObservable<String>().apply { value = "open" }
        // Kind 11 resolves the future with the observable's current value.
        assertEquals("open", CallbackToFutureAdapter.getFuture(ActionDispatcher(observable, 11)).get())
    }

    @Test
    fun commitContentReachesView() {
        val view = View(RuntimeEnvironment.getApplication())
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, payload: ContentInfo -> calls += payload.clip.getItemAt(0).uri; null }
        val uri = Uri.parse("content://pics/1")
        val info = InputContentInfoCompat(uri, ClipDescription("pic", arrayOf("image/png")))
        // Kind 12 hands the committed content to the view's receive-content listener, which gets
        // the same URI, and reports true.
        assertTrue(ActionDispatcher(view, 12).onCommitContent(info, 0, Bundle()))
        assertEquals(listOf(uri), calls)
    }

    @Test
    fun playerEventsReachListener() {
        val tracks = Tracks()
        val metadata = MediaMetadata()
        val player = SimpleBasePlayer()
        val flags = FlagSet()
        // Kinds 13, 14 and 15 call onTracksChanged, onMediaMetadataChanged and onEvents with the
        // dispatcher's target.
        ActionDispatcher(tracks, 13).invoke(playerListener)
        ActionDispatcher(metadata, 14).invoke(playerListener)
        ActionDispatcher(player, 15).invoke(playerListener, flags)
        assertEquals(listOf(tracks, metadata, listOf(player, flags)), calls)
    }

    @Test
    fun trackFactoriesBuildFromTarget() {
        val group = TrackGroup()
        // Two support values give two TrackInfo entries, indexed 0 and 1, both on the given group.
        val infos = ActionDispatcher(DefaultTrackSelector.Parameters(), 16).create(2, group, intArrayOf(4, 4)) as List<*>
        assertEquals(listOf(0, 1), infos.map { (it as DefaultTrackSelector.TrackInfo).trackIndex })
        assertSame(group, (infos[0] as DefaultTrackSelector.TrackInfo).trackGroup)
        val definition = ExoTrackSelection.Definition()
        // Kind 17 builds a RandomTrackSelection that keeps the definition passed in.
        val selection = ActionDispatcher(RandomTrackSelection.Factory(), 17).createAdaptiveTrackSelection(definition)
        assertSame(definition, (selection as RandomTrackSelection).definition)
    }

    @Test
    fun cuesKind20GoToExtractor() {
        val extractor = SubtitleExtractor()
        val cues = CuesWithTiming()
        // Kind 20 appends the cues to the extractor's samples; kind 21 in the next test adds them
        // to the list builder instead.
        ActionDispatcher(extractor, 20).accept(cues)
        assertEquals(listOf(cues), extractor.samples)
    }

    @Test
    fun cuesOtherKindGoToListBuilder() {
        val builder = ImmutableList.builder<CuesWithTiming>()
        val cues = CuesWithTiming()
        ActionDispatcher(builder, 21).accept(cues)
        assertEquals(listOf(cues), builder.build())
    }

    @Test
    fun flacSeekConvertsTimeToSample() {
        // 2,000,000 µs is two seconds, and 2 × 44100 = 88200 is the expected target.
        assertEquals(88200L, ActionDispatcher(FlacStreamMetadata(44100), 18).timeUsToTargetTime(2_000_000L))
    }

    @Test
    fun trackGoesThroughModifyTrack() {
        val modified = Track()
        val extractor = object : FragmentedMp4Extractor() {
            override fun modifyTrack(track: Track?): Track { calls += track; return modified }
        }
        // apply passes its argument, here null, to modifyTrack and returns what modifyTrack
        // returns.
        assertSame(modified, ActionDispatcher(extractor, 19).apply(null))
        assertEquals(listOf(null), calls)
    }

    @Test
    fun successPassesLocation() {
        val location = Location("gps")
        // Kind 22 forwards the location unchanged to onPositionChanged.
        ActionDispatcher(positionCallback, 22).onSuccess(location)
        assertEquals(listOf(location), calls)
    }
}
