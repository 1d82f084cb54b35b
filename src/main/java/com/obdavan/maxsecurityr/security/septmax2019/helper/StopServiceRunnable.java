/*
 * Runnable that stops the given CleanerService when run, used for the delayed stop after cleaning.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

class StopServiceRunnable implements Runnable
{
    final CleanerService service;

    StopServiceRunnable(CleanerService service)
    {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
