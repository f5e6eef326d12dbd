/*
 * Bundles a user's stores and scopes the data store into a shared "system" subtree and a per-user
 * "user"/name subtree.
 */
package bd.dbentities.core

import bd.dbentities.query.QueryClient

class DbUser(val name: String, val dataStore:DataStore, val queryClient:QueryClient, val resourceStore:ResourceStore) {
  val systemDataStore = dataStore.subDataStore(LPath("system"))
  val userDataStore = dataStore.subDataStore(LPath("user",name))

}
