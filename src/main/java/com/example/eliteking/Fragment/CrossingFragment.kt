package com.example.eliteking.Fragment

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * File-private, so the same names in other fragment files never clash.
 */
private const val ARG_PARAM2 = "param2"
