/*
 * Abstract base for card observers that keeps a mutable list of further observers, which
 * subclasses can forward calls to.
 */
package seedling.card

import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver

abstract class CardObserverHub : ISeedlingCardObserver {

    val observers = ArrayList<ISeedlingCardObserver>()

    fun addObserver(observer: ISeedlingCardObserver) {
        observers.add(observer)
    }

}
