/*
 * Builds the livestock market screen from three independent GET calls started in onViewCreated:
 * animal categories, the first page of store products, and market requests. Each string response
 * is parsed with Gson into a list and shown in its RecyclerView, and the matching progress bar is
 * hidden. The request list is the only data kept between calls. It starts empty, is replaced on
 * every fetch, and is sent as JSON to the "view all" screen. Buttons open request creation, which
 * is gated on a logged-in user id, or the stores list filtered by a type id string.
 */
package com.cytelix.jaguza.market.ui.livestock

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.LoginActivity
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.market.MarketOfflineManager
import com.cytelix.jaguza.market.marketstore.ui.main.add_product.AnimalCategory
import com.cytelix.jaguza.market.ui.livestock.category.LivestockCategoryAdapter
import com.cytelix.jaguza.market.ui.livestock.product.Livestock
import com.cytelix.jaguza.market.ui.livestock.product.LivestockAdapter
import com.cytelix.jaguza.market.ui.livestock.requests.CreateRequestActivity
import com.cytelix.jaguza.market.ui.livestock.requests.MarketRequestAdapter
import com.cytelix.jaguza.market.ui.livestock.requests.MktRequests
import com.cytelix.jaguza.market.ui.livestock.requests.ViewAllSearchRequestsActivity
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts
import com.cytelix.jaguza.market.ui.livestock.store.StoresListActivity
import com.cytelix.jaguza.myfarm.home.animals.AnimalType
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.util.Preferences
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.florent37.inlineactivityresult.kotlin.startForResult

class LivestockFragment : Fragment() {

    /**
     * Set in onAttach and used by the error Toasts in the network callbacks.
     */
    lateinit var mContext: Context

    var navController: NavController? = null
    private lateinit var mktRequestAdapter: MarketRequestAdapter
    lateinit var viewAllRequestBtn: MaterialButton
    /**
     * Replaced wholesale by each successful fetchMktRequests response; until then it is the empty
     * list made in onViewCreated.
     */
    lateinit var requestsList: List<MktRequests>
    lateinit var searchRequestRv: RecyclerView
    lateinit var userPreferences: UserPreferences
    /**
     * Read once in onViewCreated, then refreshed on every create-request click so a later login is
     * picked up.
     */
    lateinit var user: User


    /**
     * Holds the ButterKnife binding made in onViewCreated; onDestroyView releases it and relies on
     * that binding having been made.
     */
    var unbinder: Unbinder? = null
    private var language: String? = null

    var livestockCategoryList: List<AnimalType>? = null
    var livestockCategoryAdapter: LivestockCategoryAdapter? = null
    var livestockList: List<Livestock>? = null
    var livestockAdapter: LivestockAdapter? = null

    private var offlineManager: MarketOfflineManager? = null
    /**
     * Kept so the asynchronous callbacks can find views after onViewCreated has returned.
     */
    private lateinit var mRootView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before any view exists, through the Preferences singleton, for the current context.
        language = Preferences.getInstance(context).language
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_livestock, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
        unbinder!!.unbind()
    }

    /**
     * Wiring order matters: the view, preferences and user are captured first, then ButterKnife
     * and navigation. After that the three fetches start, and listeners and adapters are attached.
     * Responses arrive later through callbacks, so the relative order of the fetches does not
     * affect the result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view
        userPreferences = UserPreferences(requireContext())
        // Stored user details must exist at this point, because the non-null assertion throws
        // otherwise.
        user = userPreferences.getUserDetails()!!
        requestsList = ArrayList()

        // Binding here also wires the @OnClick handler goToAllLivestockProducts to its view.
        unbinder = ButterKnife.bind(this, view)

        offlineManager = MarketOfflineManager(requireActivity())
        // Found through the activity's nav_host_fragment rather than this fragment;
        // goToAllLivestockProducts depends on it being set here.
        navController = Navigation.findNavController(
            requireActivity(),
            R.id.nav_host_fragment
        )

        livestockCategoryList = ArrayList<AnimalType>()
        livestockList = ArrayList<Livestock>()


        fetchAnimalCategory()
        fetchStoreProducts()

        viewAllRequestBtn = view.findViewById(R.id.view_all_requests_btn)
        // Sends whatever requestsList holds at click time; before the first response that is an
        // empty JSON array.
        viewAllRequestBtn.setOnClickListener { _: View? ->
            startActivity(
                Intent(requireActivity(), ViewAllSearchRequestsActivity::class.java)
                    .putExtra("requests", Gson().toJson(requestsList))
            )
        }

        mRootView.findViewById<ExtendedFloatingActionButton>(R.id.btn_create_request)
            .setOnClickListener {
                // Keeps the previous user if no details are stored now.
                userPreferences.getUserDetails()?.let { user = it }
                // A null id means the user is not logged in, so a login prompt is shown instead of
                // opening request creation.
                if (user.id == null) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(resources.getString(R.string.Attention))
                    builder.setIcon(R.mipmap.ic_launcher)
                    builder.setMessage("You need to Login First!")
                    builder.setPositiveButton(
                        "Login",
                        { di: DialogInterface, _: Int ->
                            startActivityForResult(
                                (Intent(requireActivity(), LoginActivity::class.java)),
                                123
                            )
                            di.dismiss()
                        })
                    builder.setNegativeButton(
                        "Cancel",
                        { di: DialogInterface, _: Int ->
                            di.dismiss()
                        })
                    // Back and outside taps are ignored, so the dialog closes only through Login
                    // or Cancel.
                    builder.setCancelable(false)
                    builder.create().show()
                } else {
                    // Reload the requests once a new one has been created
                    this.startForResult(
                        Intent(
                            context,
                            CreateRequestActivity::class.java
                        )
                    ) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            fetchMktRequests()
                        }
                    }
                }
            }
        searchRequestRv = view.findViewById(R.id.search_request_rv)
        // The adapter is attached with an empty list so the list has an adapter before data
        // arrives; fetchMktRequests later swaps its contents through changeList.
        mktRequestAdapter = MarketRequestAdapter(requireActivity(), ArrayList())
        searchRequestRv.adapter = mktRequestAdapter
        fetchMktRequests()


        // Both cards open StoresListActivity and differ only in the mkt_store_type_id string they
        // pass: "2" here, "1" for milk centers.
        mRootView.findViewById<MaterialCardView>(R.id.butchery).setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    StoresListActivity::class.java
                )
                    .putExtra("mkt_store_type_id", "2")
            )
        }

        mRootView.findViewById<MaterialCardView>(R.id.milk_centers).setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    StoresListActivity::class.java
                )
                    .putExtra("mkt_store_type_id", "1")
            )
        }
    }


    /**
     * Builds a new LivestockCategoryAdapter for each response instead of updating one. UI work is
     * skipped when the fragment has no activity at callback time.
     */
    private fun fetchAnimalCategory() {
        AndroidNetworking.get(BASE_API_DEV + "mkt_get_animal_categories.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    if (activity != null) {
                        val categories: List<AnimalCategory> = Gson().fromJson(
                            response,
                            object : TypeToken<List<AnimalCategory?>?>() {}.type
                        )
                        livestockCategoryAdapter = LivestockCategoryAdapter(
                            requireActivity(),
                            categories
                        )
                        mRootView.findViewById<RecyclerView>(R.id.livestock_category_rv)
                            .adapter = livestockCategoryAdapter
                        mRootView.findViewById<ProgressBar>(R.id.livestock_category_pb)
                            .visibility = View.GONE
                    }

                }

                // On failure the spinner is hidden and a Toast is shown; nothing is retried, so
                // the category list stays empty.
                override fun onError(anError: ANError) {
                    mRootView.findViewById<ProgressBar>(R.id.livestock_category_pb).visibility =
                        View.GONE
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Public and called both at view setup and after a successful request creation. Caching is
     * disabled so each call returns the current server list.
     */
    fun fetchMktRequests() {

        val request = AndroidNetworking.get(BASE_API_DEV + "mkt_get_requests.php")
        request.doNotCacheResponse()
        request.build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    // A null response or a detached fragment leaves requestsList and the adapter
                    // unchanged.
                    if (response != null && activity != null) {
                        requestsList = Gson().fromJson(
                            response, object : TypeToken<List<MktRequests>>() {

                            }.type
                        )
                        // Unlike the other two fetches, this one reuses the adapter created in
                        // onViewCreated instead of replacing it.
                        mktRequestAdapter.changeList(requestsList)
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG)
                        .show()
                }
            })
    }


    private fun fetchStoreProducts() {
        val request = AndroidNetworking.get(BASE_API_DEV + "mkt_get_store_products.php")
        request.doNotCacheResponse()
        // Only page 1 is requested, and no further pages are loaded from this screen.
        request.addQueryParameter("page", "1")
        request.build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    // Malformed JSON becomes null instead of throwing. In that case the adapter is
                    // not set and the progress bar stays visible.
                    val storeProducts: List<StoreProducts>? = try {
                        Gson().fromJson<List<StoreProducts>>(response, object : TypeToken<List<StoreProducts>>() {}.type)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    // Both conditions must hold before the views are touched: the fragment is
                    // attached and parsing succeeded.
                    if (activity != null && storeProducts != null) {
                        livestockAdapter =
                            LivestockAdapter(
                                activity,
                                storeProducts
                            )
                        mRootView.findViewById<RecyclerView>(R.id.livestock_rv).adapter =
                            livestockAdapter
                        mRootView.findViewById<ProgressBar>(R.id.livestock_pdt_pb)
                            .visibility = View.GONE
                    }

                }

                override fun onError(anError: ANError) {
                    mRootView.findViewById<ProgressBar>(R.id.livestock_pdt_pb)
                        .visibility = View.GONE
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Wired by ButterKnife.bind in onViewCreated. It uses the navController found there, so it
     * only works after view creation.
     */
    @OnClick(R.id.view_all_livestock_products)
    fun goToAllLivestockProducts() {
        navController!!.navigate(R.id.navigation_all_livestock_products)
    }

}
