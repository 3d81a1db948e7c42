/*
 * Handles a card observation by logging it, passing the cards to the update manager singleton, and
 * then forwarding the same call to each registered observer.
 */
package seedling.card

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.update.SeedlingUpdateManager
import com.oplus.pantanal.seedling.util.Logger

class CardUpdateObserver : CardObserverHub() {

    override fun onCardObserve(context: Context, clientName: String, cards: MutableList<SeedlingCard>) {
        val size = cards.size
        val keyList=cards.map { it.getCardUniqueKey() }
        Logger.i("SEEDLING_SUPPORT_SDK(4000004)", "SeedlingUpdateManager onCardObserve size:$size,CardUniqueKeyList:$keyList")
        SeedlingUpdateManager.getInstance().updateCards(clientName, cards)
        // Observers run after the update manager, in the order they were added, and each receives
        // the same mutable list instance.
        observers.forEach {
            it.onCardObserve(context, clientName, cards)
        }
    }
}
