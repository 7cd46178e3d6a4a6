#!/usr/bin/env bash
# The start command: starts the API server replacement on port 8080 (or $PORT), then runs the app in
# Robolectric from its launcher (see README). Optional argument: what to tap, comma-separated.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
PORT=${PORT:-8080}
java -cp target/classes server.ApiServer $PORT &
trap 'kill $!' EXIT
sleep 1
mvn -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dzc.api.url=http://127.0.0.1:$PORT/ -Dzc.taps="${1:-}" | grep -vE '^\[(INFO|WARNING)\]|WARN: Android SDK'
