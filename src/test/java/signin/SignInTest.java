/*
 * Checks, under Robolectric, the sign-in package's pieces against small hand-built collaborators:
 * the revocation binder's caller check, how SignInClient builds its options and wraps a service
 * binder, what the sign-in, sign-out and revoke tasks send through a connected client, how the
 * callbacks stub reads parcels, how long the account loader waits, and StatusBundle's parcel
 * layout. Parcels are written by hand in the layout a binder stub reads, and are rewound before
 * each transaction. The task test depends on connected() having put the client into the connected
 * state by reflection before any doExecute call. All helpers share OPTIONS and the Robolectric
 * application, so anything kept per application, such as Storage, carries over between calls
 * within a test.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.SignInConnectionListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.GoogleSignInStandIn;
import standin.SignInServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Default sign-in with email requested; every client here is built from it, and the sign-in
     * task is built from separate options so the test can tell which options reached the service.
     */
    private static final GoogleSignInOptions OPTIONS = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().build();

    /**
     * Robolectric's application, the same object for every call within a test, so
     * Storage.getInstance on it reads back what the sign-in task saved.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Built but never connected: the tasks take it in their constructors, while the work under
     * test runs through doExecute on a client from connected().
     */
    private static GoogleApiClient apiClient() {
        return new GoogleApiClient.Builder(context()).addApi(Auth.GOOGLE_SIGN_IN_API, OPTIONS).build();
    }

    /**
     * Sends each code with a caller uid that is not Play services: codes 1 and 2 must answer with
     * the exact SecurityException message, and code 3, which no handler takes, must make transact
     * return false.
     */
    @Test
    public void revocationBinderRefusesACallerThatIsNotPlayServicesAndIgnoresUnknownCodes() throws Exception {
        IBinder binder = Robolectric.setupService(RevokeBoundService.class).onBind(new Intent());
        // Binder.getCallingUid reports this uid inside the transactions below, so the binder's
        // caller check sees 12345.
        ShadowBinder.setCallingUid(12345);
        for (int code : new int[]{1, 2}) {
            Parcel data = Parcel.obtain();
            // The interface descriptor goes first, as binder callers write it for the receiving
            // stub to check before any argument.
            data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.IRevocationService");
            Parcel reply = Parcel.obtain();
            // A refusal does not throw here: the binder writes the exception into reply, and
            // readException rethrows it, so a reply without an exception reaches fail.
            binder.transact(code, data, reply, 0);
            try {
                reply.readException();
                fail("code " + code + " was accepted");
            } catch (SecurityException refused) {
                assertEquals("Calling UID 12345 is not Google Play services.", refused.getMessage());
            }
        }
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.IRevocationService");
        // Code 3 is expected to be unhandled, so the binder returns false rather than writing a
        // refusal for the caller.
        assertFalse(binder.transact(3, data, Parcel.obtain(), 0));
    }

    /**
     * The client's options must be a copy of OPTIONS that gains a log session id and the scopes
     * from ClientSettings, with the id-token flag unchanged. createServiceInterface must wrap a
     * remote binder, pass null through, and reuse a local interface.
     */
    @Test
    public void signInClientAddsASessionIdAndTheSettingsScopesAndWrapsTheServiceBinder() {
        Scope drive = new Scope("https://www.googleapis.com/auth/drive.file");
        Set<Scope> scopes = new HashSet<>(Collections.singleton(drive));
        // The drive scope enters only through these settings and never through OPTIONS, so finding
        // it in getSignInOptions shows that the client merged the two sets.
        ClientSettings settings = new ClientSettings(null, scopes, Collections.emptyMap(), 0, null,
                context().getPackageName(), context().getPackageName(), null);
        SignInClient client = new SignInClient(context(), Looper.getMainLooper(), settings, OPTIONS,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> {
                });
        assertNotNull(client.getSignInOptions().getLogSessionId());
        assertTrue(client.getSignInOptions().getScopes().contains(drive));
        assertTrue(client.getSignInOptions().isIdTokenRequested() == OPTIONS.isIdTokenRequested());

        // Passed only as a plain binder; its null account plays no part in this test.
        SignInServiceStandIn service = new SignInServiceStandIn(null);
        assertTrue(client.createServiceInterface(service) instanceof SignInServiceProxy);
        // A null binder must give null rather than a proxy around nothing.
        assertNull(client.createServiceInterface(null));
        SignInServiceProxy local = new SignInServiceProxy(service);
        // attachInterface makes queryLocalInterface return local for this descriptor, so the
        // client must hand back that same object instead of wrapping the binder in a new proxy.
        service.attachInterface(local, "com.google.android.gms.auth.api.signin.internal.ISignInService");
        assertSame(local, client.createServiceInterface(service));
    }

    /** A SignInClient whose connection to Play services' sign-in service is up. */
    private static SignInClient connected(SignInServiceStandIn service) {
        SignInClient client = new SignInClient(context(), Looper.getMainLooper(), ClientSettings.createDefault(context()),
                OPTIONS, new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> {
                });
        // What BaseGmsClient records once the service binder arrives: state 4 (connected) and the interface.
        ReflectionHelpers.callInstanceMethod(com.google.android.gms.common.internal.BaseGmsClient.class, client, "zzp",
                ReflectionHelpers.ClassParameter.from(int.class, 4),
                ReflectionHelpers.ClassParameter.from(android.os.IInterface.class, client.createServiceInterface(service)));
        return client;
    }

    /**
     * Runs each task on the connected client and checks the service code it sent, which options
     * went with it and the result it yields. The sign-in task must carry its own options, while
     * sign-out and revoke carry the client's.
     */
    @Test
    public void tasksSendTheirOptionsThroughTheConnectedClient() throws Exception {
        // The service answers sign-in with this address and id token; the later assertions read
        // both back.
        SignInServiceStandIn service = new SignInServiceStandIn(GoogleSignInStandIn.account("gus@example.com", "id-token"));
        SignInClient client = connected(service);
        GoogleSignInOptions own = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        SignInTask signIn = new SignInTask(apiClient(), context(), own);
        signIn.doExecute(client);
        assertEquals(101, service.lastCode);
        // The task's own options were built without a session id, so null here shows that they,
        // and not the client's copy that gains one, reached the service.
        assertNull(service.lastOptions.getLogSessionId());
        // A zero timeout yields the result only if it was set during doExecute, so the service's
        // answer must come back synchronously.
        assertEquals("gus@example.com", ((GoogleSignInResult) signIn.await(0, TimeUnit.SECONDS)).getSignInAccount().getEmail());
        // The task is expected to save the signed-in account to Storage too, where its id token is
        // read back.
        assertEquals("id-token", Storage.getInstance(context()).getSavedDefaultGoogleSignInAccount().getIdToken());
        // A failed sign-in result carries the status but no account.
        assertNull(((GoogleSignInResult) signIn.createFailedResult(Status.RESULT_CANCELED)).getSignInAccount());

        SignOutTask signOut = new SignOutTask(apiClient());
        signOut.doExecute(client);
        assertEquals(102, service.lastCode);
        // Sign-out sends the client's options, so the service sees the same session id the client
        // holds.
        assertEquals(client.getSignInOptions().getLogSessionId(), service.lastOptions.getLogSessionId());
        assertTrue(((Status) signOut.await(0, TimeUnit.SECONDS)).isSuccess());

        RevokeTask revoke = new RevokeTask(apiClient());
        revoke.doExecute(client);
        assertEquals(103, service.lastCode);
        assertEquals(client.getSignInOptions().getLogSessionId(), service.lastOptions.getLogSessionId());
        assertTrue(((Status) revoke.await(0, TimeUnit.SECONDS)).isSuccess());
        // Revoke's failure result must be the very status passed in, not a copy.
        assertSame(Status.RESULT_TIMEOUT, revoke.createFailedResult(Status.RESULT_TIMEOUT));
    }

    /**
     * Builds the callbacks parcels by hand: code 101 must read an account, then a status, and
     * dispatch to onSignIn; leftover bytes must be refused through reply; code 104 must be
     * unhandled; and callbacks not overridden must throw.
     */
    @Test
    public void callbacksStubReadsAccountThenStatusAndRefusesLeftoverData() throws Exception {
        GoogleSignInAccount[] got = new GoogleSignInAccount[1];
        EmptySignInCallbacks callbacks = new EmptySignInCallbacks() {
            @Override
            public void onSignIn(GoogleSignInAccount account, Status status) {
                got[0] = account;
            }
        };
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
        // Each parcelable is preceded by 1, the presence flag an AIDL stub reads before
        // unparcelling; 0 stands for null.
        data.writeInt(1);
        GoogleSignInStandIn.account("gus@example.com", "t").writeToParcel(data, 0);
        data.writeInt(1);
        Status.RESULT_SUCCESS.writeToParcel(data, 0);
        // Rewound so the stub reads from the descriptor onward; without this, reading would start
        // past the written data.
        data.setDataPosition(0);
        assertTrue(callbacks.transact(101, data, Parcel.obtain(), 0));
        assertEquals("gus@example.com", got[0].getEmail());

        Parcel extra = Parcel.obtain();
        extra.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
        // A 0 flag for an absent parcelable, followed by an int 7 that nothing reads, so code 102
        // leaves the parcel not fully consumed.
        extra.writeInt(0);
        extra.writeInt(7);
        extra.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        // The stub is expected to catch the unread bytes and write a BadParcelableException into
        // reply, instead of throwing out of transact.
        callbacks.transact(102, extra, reply, 0);
        try {
            reply.readException();
            fail("leftover data was accepted");
        } catch (BadParcelableException expected) {
            assertTrue(expected.getMessage().contains("not fully consumed"));
        }
        Parcel unknown = Parcel.obtain();
        unknown.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
        unknown.setDataPosition(0);
        // Only the descriptor is sent, and 104 is expected to be an unknown code, so transact
        // returns false.
        assertFalse(callbacks.transact(104, unknown, Parcel.obtain(), 0));
        try {
            // Calling the callback directly skips the parcel path, which shows the throw comes
            // from EmptySignInCallbacks itself.
            callbacks.onSignOut(Status.RESULT_SUCCESS);
            fail("an unexpected callback was accepted");
        } catch (UnsupportedOperationException expected) {
            // only the awaited callback is overridden
        }
    }

    /** A client whose sign-in finishes at once, or never. */
    private static GoogleApiClient client(boolean completes) {
        return new GoogleApiClient() {
            @Override
            public boolean maybeSignIn(SignInConnectionListener listener) {
                if (completes) {
                    // Completing inside the call means the listener fires before maybeSignIn even
                    // returns, so a waiter finds the sign-in already done.
                    listener.onComplete();
                }
                // Returns true even when the listener will never fire, which is what keeps the
                // never-completing case waiting until the loader's time limit.
                return true;
            }

            // The remaining members throw UnsupportedOperationException or do nothing; the loader
            // test is meant to reach only maybeSignIn.
            @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
            @Override public ConnectionResult blockingConnect(long t, TimeUnit u) { throw new UnsupportedOperationException(); }
            @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
            @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public void dump(String p, FileDescriptor f, PrintWriter w, String[] a) { }
            @Override public void reconnect() { }
            @Override public void registerConnectionCallbacks(ConnectionCallbacks c) { }
            @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) { }
            @Override public void stopAutoManage(FragmentActivity a) { }
            @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) { }
            @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { }
            @Override public boolean hasConnectedApi(Api<?> api) { return false; }
            @Override public boolean isConnected() { return false; }
            @Override public boolean isConnecting() { return false; }
            @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return false; }
            @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
        };
    }

    /**
     * Times loadInBackground twice. A client that completes at once must let it finish in under a
     * second, and one that never completes must hold it for at least five seconds, the bound it
     * waits before giving up.
     */
    @Test
    public void accountLoaderWaitsForEverySignInButNoLongerThanFiveSeconds() {
        long start = System.currentTimeMillis();
        new SignInAccountLoader(context(), new HashSet<>(Collections.singleton(client(true)))).loadInBackground();
        assertTrue(System.currentTimeMillis() - start < 1000);
        start = System.currentTimeMillis();
        new SignInAccountLoader(context(), new HashSet<>(Collections.singleton(client(false)))).loadInBackground();
        // The loader is expected to return after its five-second limit instead of blocking
        // forever; this makes the test take at least that long.
        assertTrue(System.currentTimeMillis() - start >= 5000);
    }

    /**
     * Walks the safe-parcel object field by field to check that StatusBundle writes exactly fields
     * 1, 2 and 3, in that order, then reads it back through CREATOR.
     */
    @Test
    public void statusBundleWritesFieldsOneToThree() {
        Bundle data = new Bundle();
        data.putString("k", "v");
        Parcel parcel = Parcel.obtain();
        // Version 2 and status code 4, both checked again after the round trip.
        new StatusBundle(2, 4, data).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reads the object header and returns the parcel position where the object ends, which
        // bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int[] fields = new int[3];
        // Each pass reads a field header, records its id and skips its body; a fourth field would
        // overflow the three-slot array and fail the test.
        for (int i = 0; parcel.dataPosition() < end; i++) {
            int header = SafeParcelReader.readHeader(parcel);
            fields[i] = SafeParcelReader.getFieldId(header);
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(fields));
        // Rewound to the object header, since CREATOR reads the header itself.
        parcel.setDataPosition(0);
        StatusBundle back = StatusBundle.CREATOR.createFromParcel(parcel);
        assertEquals(2, back.version);
        assertEquals(4, back.getStatusCode());
    }
}
