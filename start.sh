#!/usr/bin/env bash
# The start command: starts the API server replacement on port 8080, then runs the app in
# Robolectric from its launcher (see README). Optional argument: what to tap, comma-separated.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
java -cp target/classes server.ApiServer 8080 &
trap 'kill $!' EXIT
sleep 1
mvn -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dzc.api.url=http://127.0.0.1:8080/ -Dzc.taps="${1:-}" | grep -vE '^\[(INFO|WARNING)\]|WARN: Android SDK'
