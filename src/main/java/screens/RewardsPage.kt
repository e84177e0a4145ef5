package screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import com.lilysoftware.online.R
import common.LocalStore
import okhttp3.CallbackDispatcher
import org.mintsoft.mintlib.HtmlGame

/** The offer wall (request 97) and the reward card (request 98), each played in a game screen. */
class RewardsPage : Activity() {
    @JvmField
    var requestCode = 0
    lateinit var offerView: View
    lateinit var rewardCard: RewardCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalStore.open(this)
        offerView = button("Offers") { startActivityForResult(Intent(this, HtmlGame::class.java).setAction("offers"), 97) }
        rewardCard = RewardCard(this)
        if (LocalStore.get("is_done") == "1") {
            rewardCard.state = 1
            rewardCard.icon.setImageResource(R.drawable.reward_done)
        }
        rewardCard.setOnClickListener { startActivityForResult(Intent(this, HtmlGame::class.java).setAction("reward"), 98) }
        column(offerView, rewardCard)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.requestCode = requestCode
        CallbackDispatcher(this, 0).onActivityResult(ActivityResult(resultCode, data))
    }
}

/** The daily reward: [state] 1 once collected, shown by [icon]. */
class RewardCard(context: Context) : LinearLayout(context) {
    @JvmField
    var state = 0

    @JvmField
    val icon = ImageView(context)

    init {
        addView(icon)
    }
}
