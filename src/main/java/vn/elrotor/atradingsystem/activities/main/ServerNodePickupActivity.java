/*
 * Lists the configured server nodes with a measured connection delay per node and, unless opened
 * with FROM_ACCOUNT_TAB, a language picker. onStart builds the node list with a blank ServerNode
 * at row 0, so a stored node index n is shown at row n+1. onResume registers EventBus and a
 * connectivity receiver and, after one second, starts a Timer that every 5 s opens a Socket.IO
 * connection to each node with a key_name. The time to connect is recorded on the node's row and
 * the socket is then closed. onPause undoes all of this, network status events restart the probes
 * or zero the delays, and the confirm button saves the chosen index before finishing.
 */
package vn.elrotor.atradingsystem.activities.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.system.LanguageSingleSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.system.ServerNodeSelectionRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.models.configurations.ServerNode;
import vn.elrotor.atradingsystem.models.socket.NetworkStatus;
import vn.elrotor.atradingsystem.receivers.NetworkChangeReceiver;
import vn.elrotor.atradingsystem.utils.NetworkUtil;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class ServerNodePickupActivity extends AppCompatActivity
{
    String TAG = ServerNodePickupActivity.class.getSimpleName();

    RecyclerView recyclerViewServerList, recyclerViewLangList;
    Toolbar toolbar;

    String appLanguage;
    NetworkChangeReceiver networkChangeReceiver;
    ServerNodeSelectionRecyclerAdapter serverNodeSelectionRecyclerAdapter;
    LanguageSingleSelectorRecyclerAdapter languageSingleSelectorRecyclerAdapter;
    ArrayList<ServerNode> serverNodes = new ArrayList<>();
    /**
     * Sockets opened in the latest probe round; releaseSocketConnection disconnects them and
     * startConnections clears and refills the list, both synchronized on the activity.
     */
    ArrayList<Socket> nodeSocketList = new ArrayList<>();
    AppCompatButton btnSelection;
    /**
     * Index into the configured node list, which is the adapter row minus one because of the blank
     * row at position 0.
     */
    int storedServerNodeIndex;
    boolean isServerSelectionOnly;
    ArrayList<String> supportedLangList = new ArrayList<>();
    int languageSelectedIndex = 0;
    Handler handler = new Handler();
    /**
     * Set in onResume and onPause; socket callbacks check it on the UI thread so results that
     * arrive after a pause leave the list untouched.
     */
    boolean isOnPause;

    private Timer socketConnectionTimer;

    /**
     * Posted with a one-second delay in onResume and removed in onPause, so a pause within that
     * second never starts the timer.
     */
    private final Runnable socketTimerStarter = new Runnable() {
        @Override
        public void run() {
            startSocketTimer();
        }
    };

    /**
     * Holds the task currently scheduled on socketConnectionTimer; startSocketTimer replaces it
     * with a fresh task before any scheduling.
     */
    private TimerTask socketTimeTask = new TimerTask() {
        public void run() {
            startConnections();
        }
    };

    /**
     * With no timer it creates one whose task runs startConnections on the Timer's thread at once
     * and then every 5000 ms; with a timer already present it only cancels the current task.
     */
    private void startSocketTimer() {
        if (socketConnectionTimer != null) {
            socketTimeTask.cancel();
        } else {
            //set a new Timer
            socketConnectionTimer = new Timer();

            // a TimerTask can only be scheduled once, so use a fresh one for each new Timer
            socketTimeTask = new TimerTask() {
                public void run() {
                    startConnections();
                }
            };

            //schedule the timer, the TimerTask runs immediately and then every 5000ms
            socketConnectionTimer.scheduleAtFixedRate(socketTimeTask, 0, 5000);
        }
    }

    /**
     * Cancelling and nulling the timer lets the next startSocketTimer build a new one; the call
     * does nothing when no timer exists.
     */
    private void stopSocketTimer() {
        if (socketConnectionTimer == null) {
            return;
        }

        socketConnectionTimer.cancel();
        socketConnectionTimer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        // The locale is set before setContentView so the layout inflates with the stored language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        setContentView(R.layout.activity_server_node_selection);

        toolbar = findViewById(R.id.toolbar);
        recyclerViewServerList = findViewById(R.id.recyclerViewServerList);
        recyclerViewLangList = findViewById(R.id.recyclerViewLangList);
        btnSelection = findViewById(R.id.btnSelection);

        // Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> backAction());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewServerList.setLayoutManager(linearLayoutManager);

        recyclerViewLangList.setLayoutManager(new LinearLayoutManager(this));

        // Created once here; onResume registers it and onPause unregisters it, keeping the two
        // calls paired.
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    void backAction() {
        startServerNodeResult();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // True means server selection only: the language group is hidden, and confirm also returns
        // the chosen index as an activity result.
        isServerSelectionOnly = getIntent().getBooleanExtra("FROM_ACCOUNT_TAB", false);

        if(isServerSelectionOnly)
            getSupportActionBar().setTitle(getString(R.string.server_selection));
        else
            getSupportActionBar().setTitle(getString(R.string.server_selection_n_language));

        // Defaults to 0, the first configured node, which appears at row 1.
        storedServerNodeIndex = SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0);
        Log.d(TAG, "onStart storedServerNodeIndex: " +  storedServerNodeIndex);

        // Nodes are appended on every onStart; onStop clears the list, so each start rebuilds it
        // without duplicates.
        serverNodes.addAll(MainBaseApplication.getInstance().getAppConfig().constConfig.server_node_list);
        for(ServerNode serverNode : serverNodes) {
            // The ServerNode objects come from the shared app config, so their flags are reset
            // first and only the stored node ends up marked.
            serverNode.isSelected = false;
        }
        // Placeholder row at position 0; for example a stored index of 2 marks row 3.
        serverNodes.add(0, new ServerNode());

        serverNodes.get(storedServerNodeIndex + 1).isSelected = true;

        serverNodeSelectionRecyclerAdapter = new ServerNodeSelectionRecyclerAdapter(this, serverNodes, storedServerNodeIndex + 1) {
            @Override
            public void OnItemClicked(int index, ServerNode serverNode) {
                // Converts the tapped row back to a node index, so row 1 gives 0 and the
                // placeholder row gives -1.
                storedServerNodeIndex = index - 1;
            }
        };
        recyclerViewServerList.setAdapter(serverNodeSelectionRecyclerAdapter);

        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isServerSelectionOnly) {
                    Intent data = new Intent();
                    data.putExtra("ServerNodeIndex", storedServerNodeIndex);
                    setResult(RESULT_OK, data);
                }

                // The index is saved in both modes; only server-only mode also sets RESULT_OK with
                // it.
                SharedPreferenceHelper.getInstance().saveItem("STORED_SERVER_NODE_INDEX", storedServerNodeIndex);
                startServerNodeResult();
            }
        });

        // Runs a first probe round at once on a new thread when connectivity status is non-zero,
        // without waiting for the timer.
        if(NetworkUtil.getConnectivityStatusString(ServerNodePickupActivity.this) != 0) {
            new Thread() {
                public void run() {
                    startConnections();
                }
            }.start();
        }

        loadLanguage();
    }

    void startServerNodeResult() {
        // Open sockets are not released here; onPause releases them as the activity finishes.
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");

        stopSocketTimer();
        finish();
    }

    private void loadLanguage() {
        appLanguage = MainBaseApplication.getInstance().getLanguage();
        if (supportedLangList.size() == 0) {
            supportedLangList.addAll(Arrays.asList(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.language_array));
        }
        languageSelectedIndex = supportedLangList.indexOf(appLanguage);
        if(languageSelectedIndex < 0) {
            appLanguage = "en";
            languageSelectedIndex = supportedLangList.indexOf(appLanguage);
            // Applying the fallback language saves it and recreates the activity.
            applyLanguage(languageSelectedIndex);
        }

        ArrayList<SingleSelectionModel> selectionModelArrayList = new ArrayList<>();
        for (String lang : supportedLangList) {
            SingleSelectionModel model = new SingleSelectionModel();
            // Labels come from string resources named by language code plus "_name", for example
            // "en_name".
            model.content     = getString(ResourceUtils.getStringResourceID(this, lang + "_name"));
            selectionModelArrayList.add(model);
        }

        selectionModelArrayList.get(languageSelectedIndex).selectedValue = 1;

        languageSingleSelectorRecyclerAdapter = new LanguageSingleSelectorRecyclerAdapter(ServerNodePickupActivity.this, selectionModelArrayList) {
            @Override
            public void OnItemClicked(int position, SingleSelectionModel singleSelectionModel) {
                selectionModelArrayList.get(languageSelectedIndex).selectedValue = 0;
                selectionModelArrayList.get(position).selectedValue = 1;
                languageSingleSelectorRecyclerAdapter.notifyDataSetChanged();

                languageSelectedIndex = position;
                // The 500 ms delay lets the new mark draw before recreate; the field is read when
                // the runnable runs, so the last tap wins.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyLanguage(languageSelectedIndex);
                    }
                }, 500);
            }
        };
        recyclerViewLangList.setAdapter(languageSingleSelectorRecyclerAdapter);
    }

    private void applyLanguage(int selectedIndex){
        // Sockets from the current probe round are disconnected before the activity is recreated.
        releaseSocketConnection();

        SharedPreferenceHelper.getInstance().saveItem("KEY_LANGUAGE", supportedLangList.get(selectedIndex));
        LocaleHelper.changeLocale(this, supportedLangList.get(selectedIndex));
        MainBaseApplication.getInstance().setLanguage(supportedLangList.get(selectedIndex));
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;

        Log.d(TAG, "onResume");
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        if(isServerSelectionOnly)
           findViewById(R.id.rlLangGroup).setVisibility(View.GONE);

        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);

        // Probing starts one second after resume through socketTimerStarter.
        handler.postDelayed(socketTimerStarter, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;

        // The pending start is removed before the timer is stopped, so a post still waiting cannot
        // create a timer after the pause.
        handler.removeCallbacks(socketTimerStarter);
        stopSocketTimer();

        EventBus.getDefault().unregister(this);
        releaseSocketConnection();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Uses the same monitor as startConnections and releaseSocketConnection, so the list is
        // not cleared while a probe round on another thread is iterating it.
        synchronized (this) {
            serverNodes.clear();
        }
        serverNodeSelectionRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Disconnects every socket but leaves them in the list; startConnections clears it at the
     * start of the next round.
     */
    synchronized void releaseSocketConnection() {
        Log.d(TAG, "releaseSocketConnection nodeSocketList size: " + nodeSocketList.size());
        if(nodeSocketList.size() > 0) {
            for(Socket socket : nodeSocketList) {
                socket.disconnect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In server-only mode this is a plain back with no result set and no saved index or flag;
        // otherwise the timer and sockets are stopped before backAction finishes.
        if(isServerSelectionOnly) {
            super.onBackPressed();
        } else {
            stopSocketTimer();
            releaseSocketConnection();
            backAction();
        }
    }

    @Subscribe
    public void onNetworkStatusChange(NetworkStatus status) {
        if (status.getStatus() != 0) {
            new Thread() {
                public void run() {
                    startConnections();
                }
            }.start();
        } else {
            releaseSocketConnection();

            removeDelayTime();
        }
    }

    /**
     * Resets the delay of every row whose key_name is not a null string, then refreshes the list
     * through runOnUiThread because the event may arrive off the UI thread.
     */
    void removeDelayTime() {
        for(int i = 0; i < serverNodes.size(); i++) {
            if(!StringUtils.isNullString(serverNodes.get(i).key_name))
                serverNodes.get(i).delayTime = 0;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                serverNodeSelectionRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Synchronized so rounds started by the timer, onStart and network events run one at a time:
     * the previous sockets are disconnected, then one socket is opened per node with a key_name.
     */
    synchronized void startConnections() {
        releaseSocketConnection();

        Log.d(TAG, "startConnections");
        nodeSocketList.clear();
        for (int i = 0; i < serverNodes.size(); i++) {
            if(!StringUtils.isNullString(serverNodes.get(i).key_name)) {
                final int nodeIndex = i;
                final ServerNode node = serverNodes.get(nodeIndex);
                startNodeConnection(nodeIndex, node);
            }
        }
    }

    void startNodeConnection(int nodeIndex, ServerNode node) {
        // Only the first address of the node's trading server is probed.
        String sSocketURI = node.tradingServer.ip_address[0];
        OkHttpClient okHttpClient = null;

        // default settings for all sockets
        IO.Options options = new IO.Options();
        try {
            // For https a dedicated OkHttp client is built on the platform's default trust store,
            // from the null KeyStore, and its default host name verifier; the client serves both
            // polling and WebSocket transports.
            if(sSocketURI.startsWith("https")) {
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);

                // The platform's trusted certificates check the chain, and its default verifier
                // checks the host name.
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                HostnameVerifier myHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                // Install the trust manager
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);

                // The first trust manager is cast to X509TrustManager, which OkHttp's
                // sslSocketFactory overload requires together with the factory.
                final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                okHttpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(myHostnameVerifier)
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .build();

                options.callFactory = okHttpClient;
                options.webSocketFactory = okHttpClient;
            }

            // measure the time until the node accepts the connection
            Date socketStartTime = Calendar.getInstance().getTime();
            final Socket mSocket = IO.socket(sSocketURI, options);
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Date socketEndTime = Calendar.getInstance().getTime();
                    long delayTime = socketEndTime.getTime() - socketStartTime.getTime();
                    // Results are written on the UI thread and skipped while paused; the socket is
                    // disconnected once it is timed because it exists only to measure the delay.
                    runOnUiThread(() -> {
                        if(isOnPause)
                            return;

                        serverNodes.get(nodeIndex).delayTime = delayTime;

                        serverNodeSelectionRecyclerAdapter.setDelayTime(nodeIndex, delayTime);
                        mSocket.disconnect();
                    });
                }
            }).on(Socket.EVENT_CONNECT_ERROR, args -> {
                Log.d(TAG, "EVENT_CONNECT_ERROR nodeIndex: " + nodeIndex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isOnPause)
                            return;

                        // A failed connection shows a delay of 0, the same value used when the
                        // network is down.
                        serverNodes.get(nodeIndex).delayTime = 0;
                        serverNodeSelectionRecyclerAdapter.setDelayTime(nodeIndex, 0L);
                    }
                });
            });

            mSocket.connect();
            // Only sockets that reach connect() are recorded, so releaseSocketConnection can
            // disconnect them later.
            nodeSocketList.add(mSocket);
        } catch (Exception e) {
            // Any failure in TLS setup or socket creation is printed and leaves that node without
            // a socket for this round.
            e.printStackTrace();
        }
    }
}
