/*
 * Adapts many library callback interfaces onto one class: Play services task listeners, Flutter
 * message channel handlers and replies, a view visitor, future-adapter resolvers, input content
 * commits, and media3 player, track-selection, seek, subtitle and extractor hooks. Every method
 * casts target to the type it needs, then calls a method on it or passes it to a static helper.
 * Methods with several cases switch on kind and the rest ignore it, so a kind that does not match
 * the target's type fails with a cast exception only when a callback fires.
 */
package app.dispatch

import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.mp4.Track
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor

import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.FlutterLocationServiceListener
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.internal.zzh

import dev.steenbakker.mobile_scanner.MobileScanner

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.webviewflutter.CustomViewCallbackProxyApi
import io.flutter.plugins.webviewflutter.DownloadListenerProxyApi
import io.flutter.plugins.webviewflutter.GeolocationPermissionsCallbackProxyApi
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import io.flutter.plugins.webviewflutter.JavaScriptChannelProxyApi
import io.flutter.plugins.webviewflutter.wrapError
import io.flutter.util.ViewUtils

import org.json.JSONException
import org.json.JSONObject

import com.baseflow.geolocator.location.PositionResultCallback

// One callback object for many listener types; [kind] selects the behaviour and [target] is the object acted on.
class ActionDispatcher(val target: Any?, val kind: Int) :
    OnFailureListener,
    OnCompleteListener<Any?>,
    ZoomSuggestionOptions.ZoomCallback,
    BasicMessageChannel.Reply<Any?>,
    BasicMessageChannel.MessageHandler<Any?>,
    ViewUtils.ViewVisitor,
    CallbackToFutureAdapter.Resolver<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    ListenerSet.Event<Player.Listener>,
    ListenerSet.IterationFinishedEvent<Player.Listener>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    BinarySearchSeeker.SeekTimestampConverter,
    Function<Any?, Any?>,
    Consumer<CuesWithTiming>,
    OnSuccessListener<Any?> {

    /**
     * kind 0 passes the scanner the exception's localized message, or its toString when that
     * message is null; any other kind treats the target as a PositionResultCallback.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> (target as MobileScanner).d(
                e.localizedMessage ?: e.toString()
            )

            else -> {
                // On this path the exception is dropped: only a fixed log line and the
                // errorWhileAcquiringPosition code reach the callback.
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                (target as PositionResultCallback).onError(ErrorCodes.errorWhileAcquiringPosition)
            }
        }
    }

    /**
     * kind 1 closes the target and ignores the task; any other kind reads the task as a
     * location-settings check and answers through the FlutterLocationServiceListener's a field,
     * with a boolean on success or the locationServicesDisabled code otherwise.
     */
    override fun onComplete(result: Task<Any?>) {
        when(kind) {
            1 -> (target as zzh).close()

            else -> {
                // When result.j() is false the result is never read, and the reply matches the
                // null-response branch below.
                if (!result.j()) {
                    val serviceDisabled = ErrorCodes.locationServicesDisabled
                    (target as FlutterLocationServiceListener).a.c(serviceDisabled.toString(), serviceDisabled.a(), null)
                } else {
                    // The cast is to a nullable type, so a task that completed with no value takes
                    // the else branch instead of throwing.
                    val response = result.h() as LocationSettingsResponse?
                    if (response != null) {
                        val locationSettingsStates: LocationSettingsStates? = response.a.b

                        // Either flag being true counts as available; a null states object makes
                        // both ?. reads null, which is not == true, so the value is false.
                        // Example: a=false, b=true gives true.
                        val locationServiceAvailable = (locationSettingsStates?.a == true) || (locationSettingsStates?.b == true)

                        (target as FlutterLocationServiceListener).a.a(locationServiceAvailable)
                    }
                    else {
                        val serviceDisabled = ErrorCodes.locationServicesDisabled
                        (target as FlutterLocationServiceListener).a.c(serviceDisabled.toString(), serviceDisabled.a(), null)
                    }
                }
            }
        }
    }

    /**
     * Each branch decodes a positional argument list, makes one call inside try, and replies with
     * listOf(null) on success or wrapError's list for any Throwable. Argument casts run before the
     * try, so a short or mistyped list throws out of onMessage without a reply. Kinds 5, 6 and 7
     * serve a custom-view callback, a download listener and a geolocation callback; every other
     * kind registers a JavaScript channel.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when(kind) {
            5 -> {
                val args = message as List<Any?>
                val callbackArg = args[0] as WebChromeClient.CustomViewCallback
                var wrapped: List<Any?>
                try {
                    (target as CustomViewCallbackProxyApi).let {
                        // The target is cast only to check its type inside the try, so a wrong
                        // target becomes a wrapped error; the call itself goes to the callback
                        // from args[0].
                        callbackArg.onCustomViewHidden()
                        wrapped = listOf(null)
                    }
                } catch (exception: Throwable) {
                    wrapped = wrapError(exception)
                }
                reply.reply(wrapped)
            }

            6 -> {
                val args = message as List<Any?>
                // Dart chooses the identifier; the new DownloadListenerImpl, built around the
                // proxy API, is stored under it in the registrar's instance manager.
                val identifierArg = args[0] as Long
                var wrapped: List<Any?>
                try {
                    (target as DownloadListenerProxyApi).let {
                        it.pigeonRegistrar
                            .instanceManager
                            .addDartCreatedInstance(DownloadListenerProxyApi.DownloadListenerImpl(it),
                                identifierArg
                            )
                        wrapped = listOf(null)
                    }
                } catch (exception: Throwable) {
                    wrapped = wrapError(exception)
                }
                reply.reply(wrapped)
            }

            7 -> {
                val args = message as List<Any?>
                // Arguments arrive in the order callback, origin, allow, retain; all four casts
                // must succeed before the try is entered.
                val callbackArg = args[0] as GeolocationPermissions.Callback
                val originArg = args[1] as String
                val allowArg = args[2] as Boolean
                val retainArg = args[3] as Boolean
                var wrapped: List<Any?>
                try {
                    (target as GeolocationPermissionsCallbackProxyApi).let {
                        callbackArg
                            .invoke(
                                originArg,
                                allowArg,
                                retainArg
                            )
                        wrapped = listOf(null)
                    }
                } catch (exception: Throwable) {
                    wrapped = wrapError(exception)
                }
                reply.reply(wrapped)
            }

            else -> {
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                val channelNameArg = args[1] as String
                var wrapped: List<Any?>
                try {
                    (target as JavaScriptChannelProxyApi).let {
                        // A JavaScriptChannel named by args[1] and tied to the proxy API is
                        // registered under the Dart-supplied identifier from args[0].
                        it.pigeonRegistrar
                            .instanceManager
                            .addDartCreatedInstance(JavaScriptChannel(channelNameArg, it),
                                identifierArg
                            )
                        wrapped = listOf(null)
                    }
                } catch (exception: Throwable) {
                    wrapped = wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Ignores kind. A null reply, a missing key or a value JSONObject cannot read as a boolean all
     * leave isHandled false, the last two after logging, so the target always receives a boolean.
     */
    override fun reply(reply: Any?) {
        var isHandled = false
        (reply as JSONObject?)?.let { json ->
            try {
                isHandled = json.getBoolean("handled")
            } catch (ex: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $ex")
            }
        }
        (target as io.flutter.embedding.android.a).a(isHandled)
    }

    /**
     * Ignores kind and treats target as an array of classes: true at the first class the view is
     * an instance of, false for no match or an empty array. Because forEach is inline, the return
     * inside it leaves run itself.
     */
    override fun run(view: View): Boolean {
        (target as Array<Class<*>>).forEach { clazz -> if (clazz.isInstance(view)) return true }

        return false
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            10 -> CameraRepository.b(target as CameraRepository, completer)

            else -> LiveDataObservable.a(target as LiveDataObservable<*>, completer)
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        return InputConnectionCompat.a(
            target as View,
            inputContentInfo,
            flags,
            opts
        )
    }

    /**
     * ListenerSet calls this once per listener: kind 13 delivers the Tracks held in target, any
     * other kind the MediaMetadata, each through a SimpleBasePlayer helper.
     */
    override fun invoke(listener: Player.Listener) {
        when (kind) {
            13 -> SimpleBasePlayer.d(target as Tracks, listener)
            else -> SimpleBasePlayer.F(target as MediaMetadata, listener)
        }
    }

    override fun invoke(listener: Player.Listener, flags: FlagSet) {
        SimpleBasePlayer.s(target as SimpleBasePlayer, listener, flags)
    }

    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup, formatSupport: IntArray
    ): List<Nothing> {
        // The cast to List<Nothing> only fits the Factory<Nothing> signature; generics are erased,
        // so the elements are not checked at runtime.
        return DefaultTrackSelector.a(
            target as DefaultTrackSelector.Parameters,
            rendererIndex,
            trackGroup,
            formatSupport
        ) as List<Nothing>
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(
            target as RandomTrackSelection.Factory,
            definition
        )
    }

    override fun accept(input: CuesWithTiming) {
        when (kind) {
            // kind 20 forwards each cue batch to the SubtitleExtractor helper; any other kind
            // appends it to an ImmutableList.Builder, collecting batches in arrival order.
            20 -> SubtitleExtractor.a(target as SubtitleExtractor, input)
            else -> (target as ImmutableList.Builder<CuesWithTiming>).add(input)
        }
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        // Maps a seek time in microseconds to a FLAC sample number, so the binary search compares
        // positions in sample units.
        return (target as FlacStreamMetadata).getSampleNumber(
            timeUs
        )
    }

    override fun apply(track: Any?): Any? {
        return (target as FragmentedMp4Extractor).modifyTrack(track as Track?)
    }

    /**
     * A null location is forwarded as null; this method makes no check.
     */
    override fun onSuccess(location: Any?) {
        (target as PositionResultCallback).onPositionChanged(location as Location?)
    }
}
