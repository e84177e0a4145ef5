// Stand-in for Vungle's job runner handed to each job.
package com.vungle.warren

interface x1_2
